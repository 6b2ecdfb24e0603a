/*
 * Shows each subscription as a status icon and lets a tap flip its selection. toggleSelected flips
 * the flag in the shared list, writes the subscription to the store and redraws every row. getView
 * reuses rows through a ViewHolder tag and draws the icon from the subscription's current state.
 */
package talmedor.mobileschool.webaggregation.model;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.List;

import talmedor.mobileschool.R;
import talmedor.mobileschool.common.DeviceUtils;
import talmedor.mobileschool.database.MobileSchoolStore;

/**
 * 用户定制adapter
 *
 */
public final class SubscriptionAdapter extends BaseAdapter
{
	Context	context;
	
	/**
	 * 全体网站列表
	 */
	private List<Subscription>	items;
	
	/**
	 * 数据库接口
	 */
	MobileSchoolStore			store;
	
	public SubscriptionAdapter(List<Subscription> subscriptions, Context context, MobileSchoolStore store)
	{
		// Keeps the caller's list itself, so toggles change the caller's Subscription objects and
		// getCount follows that list's size.
		this.items = subscriptions;
		this.context = context;
		this.store = store;
	}
	
	/**
	 * 点击制定选中还是不选中
	 * 
	 * @param position
	 */
	public final void toggleSelected(int position)
	{
		
		// The flag is flipped in memory before saving; a failed store write flips it back.
		items.get(position).setSelected(!items.get(position).isSelected());
		
		try
		{
			// The whole Subscription, with its flag already flipped, is passed to the store.
			store.replaceSubscribedWebsite(items.get(position));
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
			items.get(position).setSelected(!items.get(position).isSelected());
		}
		
		// Redraws every row, showing the stored state.
		notifyDataSetChanged();
	}
	
	/*
	 * (non-Javadoc)
	 * @see android.widget.Adapter#getCount()
	 */
	@Override
	public final int getCount()
	{
		return items.size();
	}
	
	/*
	 * (non-Javadoc)
	 * @see android.widget.Adapter#getItem(int)
	 */
	@Override
	public final Object getItem(int position) { return items.get(position); }
	
	/*
	 * (non-Javadoc)
	 * @see android.widget.Adapter#getItemId(int)
	 */
	@Override
	public final long getItemId(int position) { return position; }
	
	/*
	 * (non-Javadoc)
	 * @see android.widget.Adapter#getView(int, android.view.View,
	 * android.view.ViewGroup)
	 */
	@Override
	public final View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder holder = null;
		// Inflates only when no recycled row is given; the holder is stored as the tag so reused
		// rows skip findViewById.
		if (convertView == null)
		{
			LayoutInflater inflater = LayoutInflater.from(context);
			convertView = inflater.inflate(R.layout.selecteditem, null);
			holder = new ViewHolder();
			holder.icon = (ImageView) convertView.findViewById(R.id.image_item);
			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder) convertView.getTag();
		}
		
		// The icon is redrawn on every call, for new and reused rows alike, so it shows the
		// current selection.
		holder.icon.setImageBitmap(DeviceUtils.drawStatusIcon(items.get(position), context));
		
		return convertView;
	}
}
