package talmedor.mobileschool.webaggregation.fetch;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import talmedor.mobileschool.webaggregation.model.Channel;
import talmedor.mobileschool.webaggregation.model.Listing;
import talmedor.mobileschool.webaggregation.model.Subscription;

import org.a.a_2;
import org.a.b.i;
import org.a.d.f;

/**
 * 数据处理辅助类
 */
public final class ResponseParser
{
	
	/**
	 * 从xml内容分析列表
	 * 
	 * @param responseText
	 */
	public static List<Listing> parseListings(String responseText)
	{
		// Null for null or empty text, or when "listitems" does not match exactly once. The result
		// is an empty list when there are no "l" entries.
		List<Listing> result = null;
		
		if (responseText == null || responseText.length() == 0)
		{
			return result;
		}
		
		f items = a_2.a(responseText).b("listitems");
		if (items.size() == 1)
		{
			items = items.a(0).b("l");
			result = new ArrayList<Listing>();
			
			for (Iterator iterator = items.iterator(); iterator.hasNext();)
			{
				i item = (i) iterator.next();
				// Response order is kept. The fetch loops stop at the first out-of-range date, so
				// this order matters.
				result.add(parseListing(item));
			}
		}
		
		return result;
	}
	
	/**
	 * 从xml内容获取单一条目
	 * 
	 * @param element
	 */
	private static Listing parseListing(i element)
	{
		// Each listing needs p, t, pt and u. p and u must parse as ints or NumberFormatException
		// propagates.
		int id = Integer.parseInt(element.b("p").a(0).k());
		String title = element.b("t").a(0).k();
		// If pt fails to parse, the date stays at the current time.
		Date date = new Date();
		DateFormat df = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
		try
		{
			date = df.parse(element.b("pt").a(0).k());
		}
		catch (ParseException e)
		{
			e.printStackTrace();
		}
		int status = Integer.parseInt(element.b("u").a(0).k());
		
		Listing item = new Listing();
		item.id = id;
		item.title = title;
		item.date = date;
		item.status = status;
		
		return item;
	}
	
	/**
	 * 从文本获取所有网站及其频道
	 * 
	 * @param responseText
	 * @param types
	 * @param channels
	 */
	public static void parseSubscriptions(String responseText,
					List<Subscription> types, List<Channel> channels)
	{
		
		if (responseText == null || responseText.length() == 0)
		{
			return;
		}
		
		f subscribeItems = a_2.a(responseText).b("subscribe");
		if (subscribeItems.size() == 1)
		{
			f webItems = subscribeItems.a(0).b("website");
			
			for (Iterator iterator = webItems.iterator(); iterator.hasNext();)
			{
				i element = (i) iterator.next();
				// sortOrder and selected keep their defaults of 0 and false.
				Subscription subscription = new Subscription();
				//网站ID
				int webId = Integer.parseInt(element.b("wi").a(0).k());
				subscription.setId(webId);
				//网站名称
				subscription.setName(element.b("wn").a(0).k());
				// The website is added before its channels. A parse failure midway leaves partial
				// entries in both caller lists.
				types.add(subscription);
				
				//网站对应频道列表
				f programItems = element.b("p");
				for (Iterator programIterator = programItems.iterator(); programIterator.hasNext();)
				{
					i programElement = (i) programIterator.next();
					Channel ch_item = new Channel();
					//频道ID
					ch_item.setId(Integer.parseInt(programElement.b("i").a(0).k()));
					//中文名称
					ch_item.setName(programElement.b("n").a(0).k());
					//所属网站id
					ch_item.setWebsiteId(webId);
					
					channels.add(ch_item);
				}
			}
		}
		
	}
	
}
