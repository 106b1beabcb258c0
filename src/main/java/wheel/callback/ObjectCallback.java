/*
 * Callback that receives a changed value typed only as Object.
 */
package wheel.callback;

public interface ObjectCallback {

	void onValueChanged(Object value);

}
