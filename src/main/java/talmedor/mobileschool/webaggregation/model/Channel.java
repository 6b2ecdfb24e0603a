/*
 * Plain channel record with an id, a name, the owning website's id and a sort order. Copies are
 * made with clone, and ordering uses sortOrder.
 */
package talmedor.mobileschool.webaggregation.model;

/**
 * 网站版块
 *
 */
public final class Channel implements Cloneable, Comparable<Object>
{
	/**
	 * ID
	 */
	int	id;
	
	/**
	 * 中文名称
	 */
	String name;
	
	/**
	 * 所属网站id
	 */
	int websiteId;
	
	/**
	 * 排序编号
	 */
	int sortOrder;
	
	/**
	 * 获取频道ID
	 */
	public final int getId() { return id; }
	
	/**
	 * 设置频道id
	 */
	public final void setId(int id) { this.id = id; }
	
	/**
	 * 设置名称
	 */
	public final void setName(String name) { this.name = name; }
	
	/**
	 * 获取名称
	 */
	public final String getName() { return name; }
	
	/**
	 * 设置所属网站id
	 */
	public final void setWebsiteId(int websiteId) { this.websiteId = websiteId; }
	
	/**
	 * 获取所属网站id
	 */
	public final int getWebsiteId() { return this.websiteId; }
	
	/**
	 * 复制频道实例
	 */
	public final Object clone()
	{
		Channel c = null;
		try
		{
			// Field-by-field copy; the copy shares the same name string.
			c = (Channel) super.clone();
		}
		catch (CloneNotSupportedException e)
		{
			e.printStackTrace();
		}
		return c;
	}
	
	/**
	 * 排序
	 */
	public final int compareTo(Object other)
	{
		final Channel that = (Channel) other;
		// Sorts ascending by sortOrder through subtraction, e.g. 3 against 5 gives -2. An argument
		// that is not a Channel throws ClassCastException.
		return this.sortOrder - that.sortOrder;
	}
}
