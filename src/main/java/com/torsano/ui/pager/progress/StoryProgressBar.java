/*
 * A custom view that draws pageCount equal segments in a row, separated by segmentGap pixels.
 * Segments before section are drawn full, the current one is filled up to progress, and later ones
 * are drawn empty. Segment width is recomputed whenever the view's size or pageCount changes.
 * Setting progress or section triggers a redraw.
 */
package com.torsano.ui.pager.progress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.torsano.R;

import kotlin.collections.IntIterator;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.math.MathKt;
import kotlin.ranges.RangesKt;

import java.util.Iterator;
import java.util.Objects;

public final class StoryProgressBar extends View {
    public final Drawable emptyDrawable;
    public final Drawable filledDrawable;
    public int pageCount;
    public final int segmentGap;
    public float segmentWidth;
    public int section;
    public float progress;

    public StoryProgressBar(Context context, AttributeSet attrs) {
        // The mask 4 passes through the synthetic constructor: (4 & 2) is 0, so attrs is kept, and
        // (4 & 4) is not 0, so the style attribute becomes 0.
        this(context, attrs, 0, 4, null);
    }

    public StoryProgressBar(Context context, AttributeSet attrs, int attr) {
        super(context, attrs, attr);

        // requireNonNull throws NullPointerException at construction if either drawable cannot be
        // loaded, so onDraw can use both without checks.
        this.filledDrawable = ContextCompat.getDrawable(context, R.drawable.Storyteller_progress_bar_filled);
        Objects.requireNonNull(this.filledDrawable);

        this.emptyDrawable = ContextCompat.getDrawable(context, R.drawable.Storyteller_progress_bar_empty);
        Objects.requireNonNull(this.emptyDrawable);

        // The gap is in whole pixels, and the width and position formulas use it as such.
        this.segmentGap = getResources().getDimensionPixelSize(R.dimen.progress_bar_segment_gap);
    }

    public StoryProgressBar(Context context, AttributeSet attrs, int i, int i2, DefaultConstructorMarker marker) {
        this(context, (i2 & 2) != 0 ? null : attrs, (i2 & 4) != 0 ? 0 : i);
    }

    /**
     * This only sets bounds, and the caller draws afterwards. The left edge is index ×
     * (segmentWidth + gap), and the right edge adds at most one full width. With width 100, gap 4,
     * index 2 and fraction 0.5, the bounds are 208 to 258.
     */
    public final void drawSegment(Drawable drawable, int index, float fraction) {
        float left = (index * this.segmentWidth) + (index * this.segmentGap);
        drawable.setBounds(MathKt.roundToInt(left), 0, MathKt.roundToInt((RangesKt.coerceAtMost(fraction, 1.0f) * this.segmentWidth) + left), getHeight());
    }

    public final int getPageCount() {
        return this.pageCount;
    }

    public final float getProgress() {
        return this.progress;
    }

    public final int getSection() {
        return this.section;
    }

    // Earlier sections are drawn full, the current one filled up to the progress, later ones empty
    @Override // android.view.View
    public final void onDraw(Canvas canvas) {
        Iterator<Integer> it = RangesKt.until(0, this.section).iterator();
        while (it.hasNext()) {
            int index = ((IntIterator) it).nextInt();
            drawSegment(this.filledDrawable, index, 1.0f);
            this.filledDrawable.draw(canvas);
        }
        // The current segment is drawn empty first and then filled to progress on top, so the part
        // not yet filled shows the empty drawable.
        drawSegment(this.emptyDrawable, this.section, 1.0f);
        this.emptyDrawable.draw(canvas);
        drawSegment(this.filledDrawable, this.section, this.progress);
        this.filledDrawable.draw(canvas);
        // If section is the last index or beyond, this range is empty and no trailing segments are
        // drawn.
        Iterator<Integer> it2 = RangesKt.until(this.section + 1, this.pageCount).iterator();
        while (it2.hasNext()) {
            int index = ((IntIterator) it2).nextInt();
            drawSegment(this.emptyDrawable, index, 1.0f);
            this.emptyDrawable.draw(canvas);
        }
    }

    @Override // android.view.View
    public final void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        // The gaps are taken out of the width before it is split. Width 400, 5 pages and gap 4
        // give (400 − 16) / 5 = 76.8. A pageCount of 0 or less gives 0, which avoids dividing by
        // zero.
        this.segmentWidth = this.pageCount <= 0 ? 0.0f : ((float) width - ((this.pageCount - 1) * this.segmentGap)) / this.pageCount;
    }

    public final void setPageCount(int pageCount) {
        this.pageCount = pageCount;
        // This uses the current getWidth(), which is 0 before layout, and onSizeChanged recomputes
        // the width once the real size is known.
        this.segmentWidth = this.pageCount <= 0 ? 0.0f : ((float) getWidth() - ((this.pageCount - 1) * this.segmentGap)) / this.pageCount;
    }

    /**
     * invalidate() schedules onDraw so the current segment's fill follows the new value.
     */
    public final void setProgress(float progress) {
        this.progress = progress;
        invalidate();
    }

    public final void setSection(int section) {
        this.section = section;
        invalidate();
    }
}
