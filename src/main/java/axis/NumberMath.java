/*
 * Float and double helpers for chart axes: stepping to the adjacent representable value, tolerant
 * comparison, one-significant-digit rounding, formatting into a char buffer without allocation,
 * and tick generation, where computeTicks combines roundToSignificant and the double nextUp to
 * fill an AxisTicks.
 */
package axis;

public class NumberMath {
	public static float nextUp(float num) {
		if (Float.isNaN(num) || Float.POSITIVE_INFINITY == num) {
			return num;
		}
		// Adding zero turns -0.0 into +0.0, so the bit step moves up to the smallest positive
		// value.
		num = num + 0.0F;
		return Float.intBitsToFloat(Float.floatToRawIntBits(num) + (num >= 0 ? 1 : -1));
	}

	public static float nextDown(float num) {
		if (Float.isNaN(num) || Float.NEGATIVE_INFINITY == num) {
			return num;
		} else if (0.0 == num) {
			return -Float.MIN_VALUE;
		} else {
			return Float.intBitsToFloat(Float.floatToRawIntBits(num) + (num > 0.0 ? -1 : 1));
		}
	}

	public static double nextUp(double num) {
		if (Double.isNaN(num) || Double.POSITIVE_INFINITY == num) {
			return num;
		}
		num = num + 0.0;
		return Double.longBitsToDouble(Double.doubleToRawLongBits(num) + (num >= 0 ? 1 : -1));
	}

	public static double nextDown(double num) {
		if (Double.isNaN(num) || Double.NEGATIVE_INFINITY == num) {
			return num;
		} else if (0.0 == num) {
			return -Double.MIN_VALUE;
		} else {
			return Double.longBitsToDouble(Double.doubleToRawLongBits(num) + (num > 0.0 ? -1 : 1));
		}
	}

	public static boolean nearlyEquals(float f1, float f2, float absoluteNearlyZero, float relative) {
		float diff = Math.abs(f1 - f2);
		// Absolute tolerance is checked first, then relative to the larger magnitude: 100 vs 100.5
		// with relative 0.01 passes since 0.5 <= 1.
		if (diff <= absoluteNearlyZero) return true;
		float abs1 = Math.abs(f1);
		float abs2 = Math.abs(f2);
		float maxV = abs1 > abs2 ? abs1 : abs2;
		return diff <= maxV * relative;
	}


	public static final int[] powersOfTen = {1, 10, 100, 1000, 10000, 100000, 1000000};

	public static float roundToSignificant(double num) {
		// For 0.0347: log10 is -1.46, ceil gives -1, ten is 100, round(3.47) is 3, giving 0.03.
		float ten = (float) Math.pow(10, 1 - (int) (float) Math.ceil((float) Math.log10(num < 0 ? -num : num)));
		return (float) Math.round(num * ten) / ten;
	}


	/**
	 * Writes the digits of value right-aligned into buf, ending just before endIndex.
	 * Returns the number of characters written.
	 */
	public static int formatFloatInto(char[] buf, float value, int endIndex, int maxDecimals, char decimalSeparator) {
		int charCount = 0;
		if (maxDecimals >= powersOfTen.length) {
			buf[endIndex - 1] = '.';
			return 1;
		}
		if (value == 0.0) {
			buf[endIndex - 1] = '0';
			return 1;
		}
		boolean negative = value < 0;
		if (negative) {
			value = -value;
		}
		if (maxDecimals > powersOfTen.length) {
			maxDecimals = powersOfTen.length - 1;
		}
		long wholeNumber = Math.round(value * powersOfTen[maxDecimals]);
		int index = endIndex - 1;
		// Digits are written right to left and zero-padded to at least maxDecimals+1 digits: 0.05
		// with 2 decimals rounds to 5, then writes 5, 0 and the separator.
		while (wholeNumber != 0 || charCount < maxDecimals + 1) {
			int digit = (int) (wholeNumber % 10);
			wholeNumber /= 10;
			buf[index--] = (char) ('0' + digit);
			charCount++;
			if (charCount == maxDecimals) {
				buf[index--] = decimalSeparator;
				charCount++;
			}
		}
		// A separator in front means no whole digit was written, so .05 becomes 0.05.
		if (buf[index + 1] == decimalSeparator) {
			buf[index--] = '0'; // Leading 0
			charCount++;

		}

		if (negative) {
			buf[index] = '-';
			charCount++;
		}
		return charCount;
	}

	public static void computeTicks(float x1, float x2, int maxTicks, AxisTicks ticks) {
		double delta = (x2 - x1);
		if (maxTicks == 0 || delta <= 0) {
			ticks.values = new float[0];
			ticks.count = 0;
			return;
		}
		double d = (delta / ((double) maxTicks));


		d = roundToSignificant(d);
		double pw = Math.pow(10, (int) (Math.log10(d)));


		int r = (int) (d / pw);

		// A leading digit above 5 bumps the step to the next power of ten: a span of 35 over 5
		// ticks gives 7, so the step becomes 10.
		if (r > 5) {
			d = Math.floor(pw * 10);
		}

		double mn = Math.ceil(x1 / d) * d;
		// nextUp keeps the last multiple from being lost to rounding in the accumulating loop; 0
		// to 93 with maxTicks 5 gives step 20 and ticks 0, 20, 40, 60, 80.
		double mx = nextUp(Math.floor(x2 / d) * d);

		int count = 0;
		for (double x = mn; x <= mx; x += d) {
			count++;
		}
		ticks.count = count;

		if (ticks.values.length < count) {
			// The existing array is reused when it is long enough; it may be longer than the tick count
			ticks.values = new float[count];
		}

		for (int i = 0; i < count; i++) {
			ticks.values[i] = (float) mn;
			mn += d;
		}

		if (d < 1) {
			ticks.decimals = (int) Math.ceil(-Math.log10(d));
		} else {
			ticks.decimals = 0;
		}

	}
}
