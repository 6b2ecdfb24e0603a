/*
 * Turns XML replies from the aggregation server into model objects using jsoup's HTML parser and
 * element selectors. parseListings finds the single listitems element and builds one Listing per l
 * element through parseListing. parseSubscriptions finds the single subscribe element and fills
 * the caller's lists with one Subscription per website and one Channel per p element inside it,
 * and each Channel is tagged with its website's id. Missing child elements or non-numeric ids
 * throw runtime exceptions, which are not caught here.
 */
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

import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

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
		List<Listing> result = null;
		
		// Null or empty text gives null rather than an empty list. A reply without exactly one
		// listitems element also gives null, while a listitems element with no l elements gives an
		// empty list.
		if (responseText == null || responseText.length() == 0)
		{
			return result;
		}
		
		Elements items = Jsoup.parse(responseText).select("listitems");
		if (items.size() == 1)
		{
			// select matches descendants at any depth, not only direct children.
			items = items.get(0).select("l");
			result = new ArrayList<Listing>();
			
			for (Iterator<Element> iterator = items.iterator(); iterator.hasNext();)
			{
				Element item = iterator.next();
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
	private static Listing parseListing(Element element)
	{
		// Each field is the text of the first matching element. A missing element throws
		// IndexOutOfBoundsException and a non-numeric p or u throws NumberFormatException, which
		// aborts the whole parse.
		int programId = Integer.parseInt(element.select("p").get(0).text());
		String title = element.select("t").get(0).text();
		// Defaults to now, so an unparseable pt value gives the item the current time instead of
		// failing.
		Date date = new Date();
		// Expects a four-digit year, month and day, then 24-hour time with seconds, read in the
		// device's default time zone.
		DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try
		{
			date = df.parse(element.select("pt").get(0).text());
		}
		catch (ParseException e)
		{
			e.printStackTrace();
		}
		int contentId = Integer.parseInt(element.select("u").get(0).text());
		
		Listing item = new Listing();
		item.programId = programId;
		item.title = title;
		item.date = date;
		// The numeric u value goes into the field named serverUrl.
		item.serverUrl = contentId;
		
		return item;
	}
	
	/**
	 * 从文本获取所有网站及其频道
	 * 
	 * @param responseText
	 * @param subscriptions
	 * @param channels
	 */
	public static void parseSubscriptions(String responseText,
					List<Subscription> subscriptions, List<Channel> channels)
	{
		
		// Null or empty text, or anything but exactly one subscribe element, leaves both lists
		// untouched; the lists are only ever appended to.
		if (responseText == null || responseText.length() == 0)
		{
			return;
		}
		
		Elements subscribeItems = Jsoup.parse(responseText).select("subscribe");
		if (subscribeItems.size() == 1)
		{
			Elements webItems = subscribeItems.get(0).select("website");
			
			for (Iterator<Element> iterator = webItems.iterator(); iterator.hasNext();)
			{
				Element element = iterator.next();
				Subscription subscription = new Subscription();
				//网站ID
				int webId = Integer.parseInt(element.select("wi").get(0).text());
				// The website id is kept in webId so each of this website's channels below can
				// carry it.
				subscription.setId(webId);
				//网站名称
				subscription.setName(element.select("wn").get(0).text());
				subscriptions.add(subscription);
				
				//网站对应频道列表
				Elements programItems = element.select("p");
				// Channels are appended to the shared list in document order, right after their
				// website is added.
				for (Iterator<Element> programIterator = programItems.iterator(); programIterator.hasNext();)
				{
					Element programElement = programIterator.next();
					Channel channel = new Channel();
					//频道ID
					channel.setId(Integer.parseInt(programElement.select("i").get(0).text()));
					//中文名称
					channel.setName(programElement.select("n").get(0).text());
					//所属网站id
					channel.setWebsiteId(webId);
					
					channels.add(channel);
				}
			}
		}
		
	}
	
}
