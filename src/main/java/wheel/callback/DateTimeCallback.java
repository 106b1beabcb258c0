/*
 * Callback carrying a selected date-time string together with its year, month and day.
 */
package wheel.callback;

public interface DateTimeCallback {
	/**
	 * 日期时间变化时回调
	 */
	public void onDateTimeSelected(String time, int year, int month, int day);

}
