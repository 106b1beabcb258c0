// Part of the XCL charts stand-in (org.xclcharts.renderer): the value axis, from min to max with a
// tick every step.
package org.xclcharts.renderer;

public class DataAxis extends Axis {

    private double axisMax = 100;
    private double axisMin = 0;
    private double axisSteps = 10;

    public void setAxisMax(double max) {
        axisMax = max;
    }

    public void setAxisMin(double min) {
        axisMin = min;
    }

    public void setAxisSteps(double steps) {
        axisSteps = steps;
    }

    public double getAxisMax() {
        return axisMax;
    }

    public double getAxisMin() {
        return axisMin;
    }

    public double getAxisSteps() {
        return axisSteps;
    }

    /** Number of tick intervals; at most 50, at least 1. */
    int intervals() {
        double span = axisMax - axisMin;
        if (axisSteps <= 0 || span <= 0 || Double.isNaN(span)) {
            return 1;
        }
        return (int) Math.max(1, Math.min(50, Math.ceil(span / axisSteps - 1e-9)));
    }

    /** Where value lies between min (0) and max (1). */
    float fraction(double value) {
        double span = axisMax - axisMin;
        if (span <= 0 || Double.isNaN(span)) {
            return 0;
        }
        return (float) ((value - axisMin) / span);
    }

    String label(double value) {
        return format(Double.toString(value));
    }
}
