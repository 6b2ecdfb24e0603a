/*
 * Binds list rows from a cursor. SimpleCursorAdapter puts the title and date columns into text
 * views, then bindView draws a read-state icon labelled with the row's channel name. The channel
 * names come from a list loaded from the store once in the constructor, so channels added to the
 * store later show as ?.
 */
package talmedor.mobileschool.webaggregation.model;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.SimpleCursorAdapter;

import java.util.List;

import talmedor.mobileschool.R;
import talmedor.mobileschool.common.DeviceUtils;
import talmedor.mobileschool.database.MobileSchoolStore;

/**
 * 
 * 频道列表处理adapter
 * 
 * 
 */
public final class ChannelCursorAdapter extends SimpleCursorAdapter
{
	
	/**
	 * 存储的全部频道信息
	 */
	List<Channel>	channels;
	
	/**
	 * 应用上下文
	 */
	private Context	context = null;
	
	public ChannelCursorAdapter(Context context, Cursor c, MobileSchoolStore store)
	{
		super(context, R.layout.list_pic, c, new String[] { "lists_title", "lists_date" },
			new int[] { R.id.title, R.id.date });
		
		channels = store.queryAllPrograms();
	}
	
	/*
	 * (non-Javadoc)
	 * @see android.widget.SimpleCursorAdapter#bindView(android.view.View,
	 * android.content.Context, android.database.Cursor)
	 */
	@Override
	public final void bindView(View view, Context context, Cursor cursor)
	{
		super.bindView(view, context, cursor);
		
		// The flag is compared with the exact text TRUE; any other value, including lowercase,
		// counts as unread and draws red.
		String isReaded = cursor.getString(cursor.getColumnIndex("lists_isreaded"));
		int channelId = cursor.getInt(cursor.getColumnIndex("lists_programa"));
		
		String channelName = "?";
		// lists_programa holds the channel id. With no match the
		// icon text stays "?".
		for (Channel ch : channels)
		{
			// Linear scan on every bind; the first channel with a matching id wins.
			if (ch.getId() == channelId)
			{
				channelName = ch.getName();
				break;
			}
		}
		
		ImageView image = (ImageView) view.findViewById(R.id.readflag);
		if (isReaded.equals("TRUE"))
		{
			image.setImageBitmap(DeviceUtils.makeTextIcon(Color.GRAY, channelName, context));
		}
		else
		{
			image.setImageBitmap(DeviceUtils.makeTextIcon(Color.RED, channelName, context));
		}
		
	}
}
