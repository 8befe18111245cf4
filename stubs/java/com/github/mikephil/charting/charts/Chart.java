package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.utils.ViewPortHandler;

/**
 * Stand-in for MPAndroidChart 3.0.x's Chart: the View that BarChart and LineChart share. It scales
 * the data's x and y range to the view's size, leaving room for the value texts above and the
 * x-axis labels below, and draws the x axis. No animation, no touch handling.
 */
public abstract class Chart extends View {

    protected final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final ViewPortHandler mViewPortHandler = new ViewPortHandler();
    protected final float mDensity;
    private XAxis mXAxis = new XAxis();
    private Description mDescription = new Description();
    private RectF mContent = new RectF();
    private float mMinX, mMaxX, mMinY, mMaxY;

    private IValueFormatter mDefaultValueFormatter = new IValueFormatter() {
        @Override
        public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
            return format(value);
        }
    };

    public Chart(Context context) {
        this(context, null);
    }

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDensity = getResources().getDisplayMetrics().density;
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    public Description getDescription() {
        return mDescription;
    }

    public void setDescription(Description description) {
        mDescription = description;
    }

    /** Writes a value with one decimal, or none when it is whole. */
    public IValueFormatter getDefaultValueFormatter() {
        return mDefaultValueFormatter;
    }

    /** Draws the data and returns true, or returns false when there is none. */
    protected abstract boolean drawData(Canvas canvas);

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float text = mXAxis.getTextSize() * mDensity;
        float pad = 8 * mDensity;
        mContent.set(pad, pad + 3 * text, getWidth() - pad, getHeight() - pad - 2 * text);
        if (!drawData(canvas)) {
            mPaint.setColor(Color.GRAY);
            mPaint.setTextSize(12 * mDensity);
            mPaint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText("No chart data available.", getWidth() / 2f, getHeight() / 2f, mPaint);
        }
    }

    /** Sets the data range that fills the drawing area; an empty range is widened by one. */
    protected void setRange(float minX, float maxX, float minY, float maxY) {
        mMinX = minX;
        mMaxX = maxX > minX ? maxX : minX + 1;
        mMinY = minY;
        mMaxY = maxY > minY ? maxY : minY + 1;
    }

    protected float pixelX(float x) {
        return mContent.left + (x - mMinX) / (mMaxX - mMinX) * mContent.width();
    }

    protected float pixelY(float y) {
        return mContent.bottom - (y - mMinY) / (mMaxY - mMinY) * mContent.height();
    }

    /**
     * Draws the axis line and, at the given x values (at most the label count of them, evenly
     * picked), a grid line if enabled and the formatter's label below the axis.
     */
    protected void drawXAxis(Canvas canvas, float[] xs) {
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setStrokeWidth(mDensity);
        mPaint.setColor(Color.GRAY);
        canvas.drawLine(mContent.left, mContent.bottom, mContent.right, mContent.bottom, mPaint);
        mPaint.setTextSize(mXAxis.getTextSize() * mDensity);
        mPaint.setTextAlign(Paint.Align.CENTER);
        int step = (xs.length + mXAxis.getLabelCount() - 1) / mXAxis.getLabelCount();
        for (int i = 0; i < xs.length; i += Math.max(1, step)) {
            float px = pixelX(xs[i]);
            if (mXAxis.isDrawGridLinesEnabled()) {
                mPaint.setColor(Color.LTGRAY);
                canvas.drawLine(px, mContent.top, px, mContent.bottom, mPaint);
            }
            String label = mXAxis.getValueFormatter() != null
                    ? mXAxis.getValueFormatter().getFormattedValue(xs[i], mXAxis) : format(xs[i]);
            mPaint.setColor(Color.DKGRAY);
            canvas.drawText(label, px, mContent.bottom + mPaint.getTextSize() + 2 * mDensity, mPaint);
        }
    }

    /** Draws a value text centred above (x, y); each "\n" starts a line further up. */
    protected void drawValueText(Canvas canvas, String text, float x, float y, int color) {
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(color);
        mPaint.setTextSize(9 * mDensity);
        mPaint.setTextAlign(Paint.Align.CENTER);
        String[] lines = text.split("\n", -1);
        float baseline = y - 4 * mDensity;
        for (int i = lines.length - 1; i >= 0; i--) {
            canvas.drawText(lines[i], x, baseline, mPaint);
            baseline -= mPaint.getTextSize() + mDensity;
        }
    }

    private static String format(float value) {
        return value == (int) value ? String.valueOf((int) value) : String.format("%.1f", value);
    }
}
