package talmedor.mobileschool.webaggregation.model;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleAdapter;

import java.util.List;
import java.util.Map;

import talmedor.mobileschool.R;

/**
 * 九宫格适配器
 *
 */
public final class GridAdapter extends SimpleAdapter
{
	
	/**
	 * 应用实例上下文
	 */
	Context context;
	
	public GridAdapter(Context context, List<? extends Map<String, ?>> data,
					String[] contents, int[] resId)
	{
		super(context, data, R.layout.gridview_item, contents, resId);
		this.context = context;
	}
	
	/*
	 * (non-Javadoc)
	 * @see android.widget.SimpleAdapter#getView(int, android.view.View,
	 * android.view.ViewGroup)
	 */
	@Override
	public final View getView(int position, View convertView, ViewGroup parent)
	{
		View view = super.getView(position, convertView, parent);
		// 前两项在首次加入时高度放大三倍
		if (convertView == null && parent.getChildCount() == position && (position == 0 || position == 1))
		{
			// A new view whose row is being added for the first time: a recycled view keeps its
			// tripled height, so later measures and rebinds do not triple it again.
			ViewGroup.LayoutParams params = view.getLayoutParams();
			// Negative heights are the MATCH_PARENT/WRAP_CONTENT constants and stay as they are.
			// For example, 100px becomes 300px.
			if(params.height > 0){
				params.height = 3 * params.height;
			}
			view.setLayoutParams(params);
		}
		return view;
	}
}
