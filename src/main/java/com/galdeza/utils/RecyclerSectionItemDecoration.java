/*
 * Works as a pair with a SectionCallback, which both methods ask by adapter position.
 * getItemOffsets pushes each section's first row down by headerHeight. onDrawOver then paints the
 * band and title into that gap after the rows are drawn, so the band lies on top of them.
 */
package com.galdeza.utils;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Draws a section title band above the first row of each section. When sticky, the current
 * section's title stays at the top of the list while its rows scroll under it.
 */
public class RecyclerSectionItemDecoration extends RecyclerView.ItemDecoration {

    private final int headerHeight;
    private final boolean sticky;
    private final SectionCallback sectionCallback;
    private final int textOffset;
    private final Paint backgroundPaint = new Paint();
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * @param textOffset extra left inset of the title, in pixels
     */
    public RecyclerSectionItemDecoration(int headerHeight, boolean sticky, SectionCallback sectionCallback, int textOffset) {
        this.headerHeight = headerHeight;
        this.sticky = sticky;
        this.sectionCallback = sectionCallback;
        this.textOffset = textOffset;
        backgroundPaint.setColor(Color.parseColor("#DDDDDD"));
        textPaint.setColor(Color.parseColor("#212121"));
        // The title text is half the band height, e.g. 24 px in a 48 px band.
        textPaint.setTextSize(headerHeight / 2f);
        textPaint.setFakeBoldText(true);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // Views being removed or animated out have no adapter position, so they get no gap.
        if (position != RecyclerView.NO_POSITION && sectionCallback.isSection(position)) {
            outRect.top = headerHeight;
        }
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION) {
                continue;
            }
            // When sticky, the topmost visible child always gets a band with its own section's
            // title, even in the middle of a section.
            if (sectionCallback.isSection(position) || (sticky && i == 0)) {
                float top = child.getTop() - headerHeight;
                if (sticky) {
                    // The pinned band is clamped to the top edge, not pushed away. A following
                    // section's band, drawn later in this loop, paints over it as it comes up.
                    top = Math.max(0, top);
                }
                float left = parent.getPaddingLeft();
                c.drawRect(left, top, parent.getWidth() - parent.getPaddingRight(), top + headerHeight, backgroundPaint);
                // ascent is negative, so this centres the glyphs in the band: with a 48 px band,
                // ascent -22 and descent 6, the baseline sits (48+22-6)/2 = 32 px below top.
                float baseline = top + (headerHeight - textPaint.ascent() - textPaint.descent()) / 2f;
                // The title starts a quarter of the band height plus textOffset in from the left
                // padding, e.g. 12 + textOffset px for a 48 px band.
                c.drawText(sectionCallback.getSectionHeader(position).toString(),
                        left + headerHeight / 4f + textOffset, baseline, textPaint);
            }
        }
    }
}
