package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.List;

/**
 * Stand-in for MPAndroidChart 3.0.x's BarDataSet: stacked bars, the n-th part of each stack in the
 * n-th colour. Icons and stack labels (no legend is drawn) are only kept.
 */
public class BarDataSet extends DataSet<BarEntry> implements IBarDataSet {

    private boolean mDrawIcons = true;
    private String[] mStackLabels = new String[0];

    public BarDataSet(List<BarEntry> values, String label) {
        super(values, label);
    }

    public void setDrawIcons(boolean enabled) {
        mDrawIcons = enabled;
    }

    public void setStackLabels(String[] labels) {
        mStackLabels = labels;
    }
}
