/*
 * Talks to the aggregation server over HTTP and turns its replies into model objects.
 * fetchWithCharset is the single HTTP GET path: the list, article and subscription fetches build a
 * URL from ServerConfig.baseUrl, call it, treat an empty string as failure, and hand the text to
 * ResponseParser or to jsoup. fetchNewListings and fetchListings use the first listing the caller
 * holds as a date cutoff and keep at most 20 items past it, skipping same-dated items whose title
 * is already held. downloadFile streams a URL straight to a local file and rethrows I/O errors.
 */
package talmedor.mobileschool.webaggregation.fetch;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import talmedor.mobileschool.webaggregation.config.ServerConfig;
import talmedor.mobileschool.webaggregation.model.Article;
import talmedor.mobileschool.webaggregation.model.Channel;
import talmedor.mobileschool.webaggregation.model.Listing;
import talmedor.mobileschool.webaggregation.model.Subscription;

import org.jsoup.Jsoup;
import org.jsoup.select.Elements;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

/**
 * 网站信息获取辅助类
 *
 */
public final class WebFetcher
{
	static int	defaultLimit	= 50;
	
	/**
	 * 获取列表的URL
	 * 
	 * @param websiteId
	 * @param latestUpdate
	 * @param isAscend
	 */
	private static String buildListUrl(int websiteId, Date latestUpdate, boolean isAscend)
	{
		
		// Only the day part of the cutoff goes into the URL; the time of day is used only by the
		// callers' per-item comparisons.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		
		String result = ServerConfig.baseUrl + "/list.aspx?";
		result += "websiteid=" + websiteId;
		// The boolean is appended as the text true or false.
		result += "&order=" + isAscend;
		result += "&time=" + formatter.format(latestUpdate);
		// Asks for 20 items, the same number the callers cap their results at.
		result += "&num=" + 20;
		
		return result;
	}
	
	/**
	 * 获取文本
	 * 
	 * @param url
	 */
	public static String fetch(String url)
	{
		// Fixed to GBK; a caller that needs another decoding calls fetchWithCharset directly.
		return fetchWithCharset(url, "GBK");
	}
	
	/**
	 * 获取文本
	 * 
	 * @param url
	 * @param charset
	 */
	public static String fetchWithCharset(String url, String charset)
	{
		// Stays empty unless a 200 reply arrives. A non-200 status, a protocol or I/O error, or
		// any other Throwable all give back the empty string, so callers test for it instead of
		// catching exceptions.
		String result = "";
		
		HttpGet getMethod = new HttpGet(url);
		
		BasicHttpParams httpParameters = new BasicHttpParams();
		// Connect timeout 5 seconds and socket read timeout 10 seconds, given in milliseconds.
		HttpConnectionParams.setConnectionTimeout(httpParameters, 5000);
		HttpConnectionParams.setSoTimeout(httpParameters, 10000);
		
		HttpClient httpclient = new DefaultHttpClient(httpParameters);
		try
		{
			HttpResponse httpResponse = httpclient.execute(getMethod);
			if (httpResponse.getStatusLine().getStatusCode() == HttpURLConnection.HTTP_OK)
			{
				result = EntityUtils.toString(httpResponse.getEntity(), charset);
			}
		}
		catch (ClientProtocolException e)
		{
			e.printStackTrace();
			result = "";
		}
		catch (IOException e)
		{
			e.printStackTrace();
			result = "";
		}
		catch(Throwable e)
		{
		}
		// Every catch falls through to here, so the per-call client's connection manager is shut
		// down on success and failure alike.
		httpclient.getConnectionManager().shutdown();
		
		return result;
	}
	
	/**
	 * 查看是否重复
	 * 
	 * @param curItems
	 * @param item
	 */
	private static boolean isDuplicate(List<Listing> curItems, Listing item)
	{
		boolean result = false;
		
		for (Listing listing : curItems)
		{
			// Matches on title alone, with exact string equality; dates and ids are not compared,
			// so two different items that share a title count as duplicates.
			if (listing.title.equals(item.title))
			{
				result = true;
				break;
			}
		}
		
		return result;
	}
	
	/**
	 * 获取最新条目
	 * 
	 * @param curItems
	 * @param websiteId
	 */
	public static List<Listing> fetchNewListings(List<Listing> curItems, int websiteId)
	{
		
		Date lastUpdate;
		// With no items held, the cutoff is the epoch, so every dated item counts as newer. A held
		// first item with a null date also falls back to the epoch below.
		if (curItems.size() == 0)
		{
			lastUpdate = new Date();
			lastUpdate.setTime(0);
		}
		else
		{
			// Only index 0 is read, so the item to compare against must be first in the caller's
			// list.
			lastUpdate = curItems.get(0).date;
		}
		
		if (lastUpdate == null)
		{
			lastUpdate = new Date();
			lastUpdate.setTime(0);
		}
		
		List<Listing> result = new ArrayList<Listing>();
		
		// Always asks in ascending order.
		String url = buildListUrl(websiteId, lastUpdate, true);
		
		// 如果url为空则返回空
		if (url == null || url.length() == 0)
			return null;
		
		String response;
		
		try
		{
			response = fetchWithCharset(url, "GBK");
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
			return result;
		}
		
		// The empty string is how fetchWithCharset reports a failed or non-200 fetch.
		if (response.equals(""))
		{
			return result;
		}
		
		// parseListings gives null when the reply lacks exactly one listitems element.
		List<Listing> items = ResponseParser.parseListings(response);
		
		if (items == null || items.isEmpty())
			return result;
		
		for (Listing item : items)
		{
			item.websiteId = websiteId;
			// The cap is checked before the date test, so the 21st item ends the loop without
			// being added.
			if (result.size() >= 20)
			{
				break;
			}
			
			// With a cutoff of 10:00, an 11:00 item is added. A 10:00 item is added only if no
			// held item has its title. A 09:00 item ends the loop, so anything after it in the
			// reply is not examined.
			if (item.date.after(lastUpdate))
			{
				// 新的更新
				result.add(item);
				
			}
			else if (item.date.equals(lastUpdate))
			{
				// 频道的上一更新时间
				if (curItems.size() == 0)
				{
					result.add(item);
					continue;
				}
				
				// 判断条目是否已存在
				if (!isDuplicate(curItems, item))
				{
					result.add(item);
				}
			}
			else
			{
				break;
			}
		}
		
		return result;
	}
	
	/**
	 * 获取最新条目
	 * 
	 * @param curItems
	 * @param websiteId
	 * @param isAscend
	 *            true为升序，false为降序
	 */
	public static List<Listing> fetchListings(List<Listing> curItems, int websiteId,
					boolean isAscend)
	{
		
		// When nothing is held, ascending starts from the epoch and descending from the current
		// time. Otherwise the first held item's date is the cutoff in both directions.
		Date criticalDay;
		if (curItems.size() == 0)
		{
			criticalDay = new Date();
			if (isAscend)
				criticalDay.setTime(0);
			else
				criticalDay.setTime(criticalDay.getTime());
		}
		else
		{
			criticalDay = curItems.get(0).date;
		}
		
		if (criticalDay == null)
		{
			criticalDay = new Date();
			if (isAscend)
				criticalDay.setTime(0);
			else
				criticalDay.setTime(criticalDay.getTime());
		}
		
		List<Listing> result = new ArrayList<Listing>();
		
		// The direction goes to the server as the order parameter.
		String url = buildListUrl(websiteId, criticalDay, isAscend);
		
		// 如果url为空则返回空
		if (url == null || url.length() == 0)
			return null;
		
		String response;
		
		try
		{
			response = fetchWithCharset(url, "GBK");
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
			return result;
		}
		
		if (response.equals(""))
		{
			return result;
		}
		
		List<Listing> items = ResponseParser.parseListings(response);
		
		if (items == null || items.isEmpty())
			return result;
		
		// Ascending follows the same rules as fetchNewListings and stops at the first item older
		// than the cutoff.
		if (isAscend)
		{
			for (Listing item : items)
			{
				item.websiteId = websiteId;
				if (result.size() >= 20)
				{
					break;
				}
				
				if (item.date.after(criticalDay))
				{
					// 新的更新
					result.add(item);
					
				}
				else if (item.date.equals(criticalDay))
				{
					// 频道的上一更新时间
					if (curItems.size() == 0)
					{
						result.add(item);
						continue;
					}
					
					// 判断条目是否已存在
					if (!isDuplicate(curItems, item))
					{
						result.add(item);
					}
				}
				else
				{
					break;
				}
			}
		}
		else
		{
			// Descending keeps items older than the cutoff and same-dated items with a new title.
			// A newer item is skipped rather than ending the loop, so only the 20-item cap or the
			// end of the reply stops it.
			for (Listing item : items)
			{
				item.websiteId = websiteId;
				if (result.size() >= 20)
				{
					break;
				}
				
				if (item.date.before(criticalDay))
				{
					// 更早的条目
					result.add(item);
					
				}
				else if (item.date.equals(criticalDay))
				{
					// 频道的上一更新时间
					if (curItems.size() == 0)
					{
						result.add(item);
						continue;
					}
					
					// 判断条目是否已存在
					if (!isDuplicate(curItems, item))
					{
						result.add(item);
					}
				}
			}
		}
		
		return result;
	}
	
	/**
	 * 获取网站内容
	 * 
	 * @param contentId
	 */
	public static Article fetchArticle(long contentId)
	{
		
		Article item = null;
		String url;
		String result;
		
		try
		{
			url = ServerConfig.baseUrl + "/content.aspx?";
			// The id is appended as a decimal query parameter.
			url += "id=" + contentId;
			
			result = fetchWithCharset(url, "GBK");
		}
		catch (Exception ex)
		{
			throw ex;
		}
		
		// An empty reply, or one without exactly one contentitem element, gives null.
		if (result.equals(""))
		{
			return item;
		}
		
		Elements items = Jsoup.parse(result).select("contentitem");
		if (items.size() == 1)
		{
			Article entity = new Article();
			
			// Each part is optional: a missing element leaves that field null.
			Elements titleElements = items.get(0).select("t");
			if (titleElements.size() > 0)
			{
				entity.title = titleElements.get(0).text();
			}
			
			Elements sourceElements = items.get(0).select("s");
			if (sourceElements.size() > 0)
			{
				entity.source = sourceElements.get(0).text();
			}
			
			Elements authorElements = items.get(0).select("a");
			if (authorElements.size() > 0)
			{
				entity.author = authorElements.get(0).text();
			}
			
			Elements contentElements = items.get(0).select("c");
			if (contentElements.size() > 0)
			{
				// The body uses html() rather than text(), so its inner markup is kept; the other
				// fields are plain text.
				entity.content = contentElements.get(0).html();
			}
			
			item = entity;
		}
		
		return item;
	}
	
	/**
	 * 下载文件到本地存储
	 * 
	 * @param downloadUrl
	 * @param dirPath
	 * @param fileName
	 */
	public static void downloadFile(String downloadUrl, String dirPath, String fileName) throws IOException
	{
		
		URL url;
		try
		{
			url = new URL(downloadUrl);
			
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			BufferedInputStream bis = new BufferedInputStream(conn.getInputStream());
			// The path is plain concatenation, so dirPath must end with its own separator. An
			// existing file at that path is overwritten.
			FileOutputStream fos = new FileOutputStream(dirPath + fileName);
			BufferedOutputStream bos = new BufferedOutputStream(fos);
			
			// 10 KiB copy buffer.
			final int size = 10 * 1024;
			byte[] buffer = new byte[size];
			
			int bytesRead = bis.read(buffer);
			
			while (bytesRead != -1)
			{
				// Writes only the bytes actually read. A read returning -1 ends the loop.
				bos.write(buffer, 0, bytesRead);
				
				bytesRead = bis.read(buffer);
			}
			
			bos.flush();
			
			bis.close();
			fos.close();
			bos.close();
		}
		catch (IOException ex)
		{
			// A failed download is passed on, so the caller keeps the picture's remote address.
			ex.printStackTrace();
			throw ex;
		}
	}
	
	/**
	 * 获取订阅清单
	 * 
	 * @param subscriptions
	 * @param channels
	 */
	public static void fetchSubscriptions(List<Subscription> subscriptions, List<Channel> channels)
	{
		String result;
		try
		{
			// The reply is parsed straight into the caller's lists, which are appended to, not
			// cleared.
			String url = ServerConfig.baseUrl + "/subscribe.aspx";
			
			result = fetchWithCharset(url, "GBK");
		}
		catch (Exception ex)
		{
			throw ex;
		}
		
		// On a failed fetch both lists are left as they were.
		if (result.equals(""))
		{
			return;
		}
		
		ResponseParser.parseSubscriptions(result, subscriptions, channels);
	}
}
