package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.IAxisValueFormatter;

/**
 * Stand-in for MPAndroidChart 3.0.x's AxisBase: the settings the charts read to draw an axis's
 * labels and grid lines. The text size is in dp.
 */
public class AxisBase {

    private int mLabelCount = 6;
    private float mTextSize = 10f;
    private boolean mDrawGridLines = true;
    private IAxisValueFormatter mValueFormatter;

    /** At most this many labels are drawn; with more values, every n-th one is labelled. */
    public void setLabelCount(int count) {
        mLabelCount = Math.max(1, count);
    }

    public int getLabelCount() {
        return mLabelCount;
    }

    public void setTextSize(float size) {
        mTextSize = size;
    }

    public float getTextSize() {
        return mTextSize;
    }

    public void setDrawGridLines(boolean enabled) {
        mDrawGridLines = enabled;
    }

    public boolean isDrawGridLinesEnabled() {
        return mDrawGridLines;
    }

    public void setValueFormatter(IAxisValueFormatter formatter) {
        mValueFormatter = formatter;
    }

    /** The formatter that was set, or null: the chart then writes the value itself. */
    public IAxisValueFormatter getValueFormatter() {
        return mValueFormatter;
    }
}
