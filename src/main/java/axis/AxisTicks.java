/*
 * Mutable holder that computeTicks fills with tick values, their count and decimal places.
 */
package axis;

public class AxisTicks {
	public float[] values;
	public int count;
	public int decimals;

	public AxisTicks() {
		values = new float[]{};
	}
}
