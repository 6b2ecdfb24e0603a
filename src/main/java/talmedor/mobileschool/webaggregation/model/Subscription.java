/*
 * Record for one website with an id, a name, a selection flag and a sort order. The flag can be
 * set from a string, and ordering follows sortOrder.
 */
package talmedor.mobileschool.webaggregation.model;

/**
 * 订阅的网站
 *
 */
public final class Subscription implements Comparable
{
	
	/**
	 * ID
	 */
	int id;
	
	/**
	 * 中文名称
	 */
	String name;
	
	/**
	 * 是否选中
	 */
	boolean selected;
	
	/**
	 * 获取网站ID
	 */
	public final int getId() { return id; }
	
	/**
	 * 设置网站id
	 */
	public final void setId(int id) { this.id = id; }
	
	/**
	 * 设置名称
	 */
	public final void setName(String name) { this.name = name; }
	
	/**
	 * 设置是否选中
	 */
	public final void setSelected(boolean selected)
	{
		this.selected = selected;
	}
	
	/**
	 * 获取名称
	 */
	public final String getName() { return name; }
	
	/**
	 * 获取排序编号
	 */
	public final int getSortOrder() { return sortOrder; }
	
	/**
	 * 排序编号
	 */
	int	sortOrder;
	
	/**
	 * 设置排序编号
	 */
	public final void setSortOrder(int sortOrder)
	{
		this.sortOrder = sortOrder;
	}
	
	/**
	 * 设置选中与否的值，"1"为选中
	 */
	public final void setSelectedFlag(String flag)
	{
		// Only the exact string 1 selects; anything else, such as true or 0, clears the flag.
		if (flag.equals("1"))
		{
			selected = true;
		}
		else
		{
			selected = false;
		}
	}
	
	/**
	 * 排序
	 */
	public final int compareTo(Object other)
	{
		final Subscription that = (Subscription) other;
		// Sorts ascending by sortOrder through subtraction, e.g. 7 against 2 gives 5, so the
		// larger order sorts later.
		return this.sortOrder - that.sortOrder;
	}
	
	/**
	 * 
	 * 返回是否被选中
	 */
	public final boolean isSelected() { return selected; }
	
}
