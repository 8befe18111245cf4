package com.github.mikephil.charting.data;

/**
 * Stand-in for MPAndroidChart 3.0.x's BarEntry: one stacked bar at x, its parts drawn bottom up in
 * the order given; its y is their sum.
 */
public class BarEntry extends Entry {

    private float[] mYVals;

    public BarEntry(float x, float[] vals) {
        super(x, sum(vals));
        mYVals = vals;
    }

    public float[] getYVals() {
        return mYVals;
    }

    private static float sum(float[] vals) {
        float sum = 0;
        for (float val : vals) {
            sum += val;
        }
        return sum;
    }
}
