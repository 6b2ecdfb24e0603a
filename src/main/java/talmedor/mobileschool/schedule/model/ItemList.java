/*
 * Append-only collection of arbitrary objects, used here to gather error strings and caught
 * exceptions.
 */
package talmedor.mobileschool.schedule.model;

import java.util.ArrayList;

public final class ItemList {

    private ArrayList<Object> paramList;

    public ItemList() {
	this.paramList = new ArrayList<Object>();
    }

    public final void addItem(Object item) {
	this.paramList.add(item);

    }
}
