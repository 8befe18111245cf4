package com.github.mikephil.charting.utils;

/**
 * Stand-in for MPAndroidChart 3.0.x's ViewPortHandler: the project only receives it as an argument
 * of IValueFormatter.getFormattedValue and never calls it, so it holds nothing.
 */
public class ViewPortHandler {
}
