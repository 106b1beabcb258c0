/*
 * Wheel adapter backed by an ArrayList: it serves items by index and returns an empty string for
 * any index outside the list.
 */
package wheel.adapter;

import java.util.ArrayList;

public class ListWheelAdapter<T> implements WheelAdapter {

	public static final int DEFAULT_VISIBLE_ITEMS = 4;

	private ArrayList<T> items;
	private int maxLength;

	public ListWheelAdapter(ArrayList<T> items, int maxLength) {
		this.items = items;
		this.maxLength = maxLength;
	}

    /**
     * maxLength defaults to DEFAULT_VISIBLE_ITEMS, which is 4.
     */
    public ListWheelAdapter(ArrayList<T> items) {
        this(items, DEFAULT_VISIBLE_ITEMS);
    }

	@Override
	public Object getItem(int index) {
		if (index >= 0 && index < items.size()) {
			return items.get(index);
		}
		return "";
	}


	@Override
	public int getItemsCount() {
	    return items.size();
	}

	@Override
	public int indexOf(Object o) {
		// Uses the list's equals-based search and returns -1 when the item is absent.
		return items.indexOf(o);
	}

}
