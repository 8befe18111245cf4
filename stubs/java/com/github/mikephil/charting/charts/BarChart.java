package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

/**
 * Stand-in for MPAndroidChart 3.0.x's BarChart: draws each entry as a stacked bar, 0.85 x-units
 * wide and centred on its x, from 0 up to the highest stack, each part in its data set's colour,
 * with the x-axis labels under the first data set's entries. Bar values are not drawn.
 */
public class BarChart extends Chart {

    private static final float BAR_WIDTH = 0.85f;

    private BarData mData;
    private boolean mFitBars;

    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(BarData data) {
        mData = data;
        invalidate();
    }

    public BarData getData() {
        return mData;
    }

    /** With true, the x range reaches to the outer edges of the first and last bar. */
    public void setFitBars(boolean fitBars) {
        mFitBars = fitBars;
    }

    @Override
    protected boolean drawData(Canvas canvas) {
        if (mData == null || mData.getDataSets().isEmpty() || mData.getDataSets().get(0).getEntryCount() == 0) {
            return false;
        }
        float minX = Float.MAX_VALUE, maxX = -Float.MAX_VALUE, maxY = 0;
        for (IBarDataSet set : mData.getDataSets()) {
            for (int i = 0; i < set.getEntryCount(); i++) {
                BarEntry entry = set.getEntryForIndex(i);
                minX = Math.min(minX, entry.getX());
                maxX = Math.max(maxX, entry.getX());
                maxY = Math.max(maxY, entry.getY());
            }
        }
        float margin = mFitBars ? BAR_WIDTH / 2 : 0;
        setRange(minX - margin, maxX + margin, 0, maxY);

        mPaint.setStyle(Paint.Style.FILL);
        for (IBarDataSet set : mData.getDataSets()) {
            for (int i = 0; i < set.getEntryCount(); i++) {
                BarEntry entry = set.getEntryForIndex(i);
                float base = 0;
                for (int k = 0; k < entry.getYVals().length; k++) {
                    float top = base + entry.getYVals()[k];
                    mPaint.setColor(set.getColor(k));
                    canvas.drawRect(pixelX(entry.getX() - BAR_WIDTH / 2), pixelY(top),
                            pixelX(entry.getX() + BAR_WIDTH / 2), pixelY(base), mPaint);
                    base = top;
                }
            }
        }

        IBarDataSet first = mData.getDataSets().get(0);
        float[] xs = new float[first.getEntryCount()];
        for (int i = 0; i < xs.length; i++) {
            xs[i] = first.getEntryForIndex(i).getX();
        }
        drawXAxis(canvas, xs);
        return true;
    }
}
