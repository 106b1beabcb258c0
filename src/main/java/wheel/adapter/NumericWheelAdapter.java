/*
 * Wheel adapter for a consecutive integer range from minValue to maxValue inclusive, mapping each
 * index to minValue plus that index.
 */
package wheel.adapter;

public class NumericWheelAdapter implements WheelAdapter {

	public static final int DEFAULT_MAX_VALUE = 9;

	private static final int DEFAULT_MIN_VALUE = 0;

	private int minValue;
	private int maxValue;


	public NumericWheelAdapter() {
		this(DEFAULT_MIN_VALUE, DEFAULT_MAX_VALUE);
	}

	public NumericWheelAdapter(int minValue, int maxValue) {
		this.minValue = minValue;
		this.maxValue = maxValue;
	}

	@Override
	public Object getItem(int index) {
		if (index >= 0 && index < getItemsCount()) {
			// For the range 1990 to 2100 there are 111 items, and index 34 gives 2024; an
			// out-of-range index gives 0.
			return minValue + index;
		}
		return 0;
	}

	@Override
	public int getItemsCount() {
		return maxValue - minValue + 1;
	}

	@Override
	public int indexOf(Object o) {
	    // Parses the item's text, so non-numeric input throws NumberFormatException; "2024" with
	    // minValue 1990 gives 34.
	    return Integer.valueOf(o.toString()) - minValue;
	}

}
