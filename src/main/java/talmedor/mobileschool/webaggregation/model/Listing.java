package talmedor.mobileschool.webaggregation.model;

import java.util.Date;

/**
 * 网站列表信息
 *
 */
public final class Listing
{
	
	/**
	 * 标题
	 */
	public String	title;
	
	/**
	 * 时间
	 */
	public Date		date;
	
	/**
	 * 内容id
	 */
	public int		serverUrl;
	
	/**
	 * 所属频道id
	 */
	public int programId;
	
	/**
	 * 所属网站id
	 */
	public int websiteId;
}
