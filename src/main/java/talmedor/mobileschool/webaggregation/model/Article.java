/*
 * Holds one fetched article and maps its four text fields to ContentValues under column keys
 * prefixed with contents_.
 */
package talmedor.mobileschool.webaggregation.model;

import android.content.ContentValues;

/**
 * 网站内容
 *
 */
public final class Article
{
	/**
	 * 标题
	 */
	public String			title;
	
	/**
	 * 作者
	 */
	public String			author;
	
	/**
	 * 来源
	 */
	public String			source;
	
	/**
	 * 内容
	 */
	public String			content;
	
	/**
	 * 把实例转为ContentValues
	 */
	public final ContentValues toContentValues()
	{
		// Null fields are stored as null values rather than left out.
		ContentValues values = new ContentValues();
		values.put("contents_title", title);
		values.put("contents_author", author);
		values.put("contents_source", source);
		values.put("contents_content", content);
		return values;
	}
}
