package wheel.callback;

/**
 * TimePickerController uses this to re-fit the day wheel when the year or month moves.
 */
public interface IntCallback {

	/**
	 * Invoked with the index of the selected wheel item.
	 * 
	 * @param idx
	 *            the selected index
	 */
	void onItemSelected(int idx);

}
