package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IValueFormatter;

/**
 * Stand-in for MPAndroidChart 3.0.x's LineChart: draws each data set as a line through its entries
 * in the set's colour and width, a circle in the circle colour on each point, and, unless turned
 * off, each point's value from the set's IValueFormatter (or the default one) above it, with the
 * x-axis labels under the first data set's entries. The x and y ranges span the data, widened by a
 * tenth on each side.
 */
public class LineChart extends Chart {

    private LineData mData;

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(LineData data) {
        mData = data;
        invalidate();
    }

    public LineData getData() {
        return mData;
    }

    @Override
    protected boolean drawData(Canvas canvas) {
        if (mData == null || mData.getDataSets().isEmpty() || mData.getDataSets().get(0).getEntryCount() == 0) {
            return false;
        }
        float minX = Float.MAX_VALUE, maxX = -Float.MAX_VALUE, minY = Float.MAX_VALUE, maxY = -Float.MAX_VALUE;
        for (LineDataSet set : mData.getDataSets()) {
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry entry = set.getEntryForIndex(i);
                minX = Math.min(minX, entry.getX());
                maxX = Math.max(maxX, entry.getX());
                minY = Math.min(minY, entry.getY());
                maxY = Math.max(maxY, entry.getY());
            }
        }
        float marginX = Math.max(maxX - minX, 1) / 10;
        float marginY = Math.max(maxY - minY, 1) / 10;
        setRange(minX - marginX, maxX + marginX, minY - marginY, maxY + marginY);

        for (int s = 0; s < mData.getDataSets().size(); s++) {
            LineDataSet set = mData.getDataSets().get(s);
            Path path = new Path();
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry entry = set.getEntryForIndex(i);
                if (i == 0) {
                    path.moveTo(pixelX(entry.getX()), pixelY(entry.getY()));
                } else {
                    path.lineTo(pixelX(entry.getX()), pixelY(entry.getY()));
                }
            }
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(set.getLineWidth() * mDensity);
            mPaint.setColor(set.getColor(0));
            canvas.drawPath(path, mPaint);

            IValueFormatter formatter = set.getValueFormatter() != null ? set.getValueFormatter() : getDefaultValueFormatter();
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry entry = set.getEntryForIndex(i);
                float x = pixelX(entry.getX());
                float y = pixelY(entry.getY());
                mPaint.setStyle(Paint.Style.FILL);
                mPaint.setColor(set.getCircleColor());
                canvas.drawCircle(x, y, 4 * mDensity, mPaint);
                if (set.isDrawValuesEnabled()) {
                    String text = formatter.getFormattedValue(entry.getY(), entry, s, mViewPortHandler);
                    drawValueText(canvas, text, x, y, set.getValueTextColor());
                }
            }
        }

        LineDataSet first = mData.getDataSets().get(0);
        float[] xs = new float[first.getEntryCount()];
        for (int i = 0; i < xs.length; i++) {
            xs[i] = first.getEntryForIndex(i).getX();
        }
        drawXAxis(canvas, xs);
        return true;
    }
}
