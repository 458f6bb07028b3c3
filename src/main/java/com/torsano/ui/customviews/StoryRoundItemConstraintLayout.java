/*
 * Story cell for the round list layout, whose width follows its height. Outside a grid,
 * computeMeasureSpecs fixes the height first and then takes the width from it, leaving room for
 * two lines of the body text style. Once it is attached inside a GridLayoutManager, it uses the
 * base class sizing instead.
 */
package com.torsano.ui.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Size;
import android.view.View;

import androidx.core.math.MathUtils;
import androidx.recyclerview.widget.GridLayoutManager;

import com.torsano.domain.entities.theme.builders.UiTheme;
import com.torsano.util.ViewUtils;

import kotlin.math.MathKt;

public final class StoryRoundItemConstraintLayout extends StoryItemConstraintLayout {

    /**
     * Set in onAttachedToWindow and never reset afterward.
     */
    public boolean isGridItem;

    public StoryRoundItemConstraintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Resolves the theme for the current style and converts the body text line height with
     * ViewUtils.dpToPx.
     */
    private float getLineHeight() {
        UiTheme uiTheme = getUiTheme$Storyteller_sdk();
        int lineHeightRes = uiTheme.resolve(getContext(), getUiStyle$Storyteller_sdk())
                .getTextStyles().getBody().getLineHeight();
        return ViewUtils.dpToPx(getContext(), lineHeightRes);
    }

    @Override
    public final Size computeMeasureSpecs(int widthMeasureSpec, int heightMeasureSpec) {
        if (isGridItem) {
            return super.computeMeasureSpecs(widthMeasureSpec, heightMeasureSpec);
        }
        if (View.MeasureSpec.getMode(heightMeasureSpec) == View.MeasureSpec.UNSPECIFIED) {
            // Unlike the base class, this applies the preferred height whenever the height alone
            // is unspecified.
            int height = (int) getPreferredHeight();
            heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY);
        }

        int minHeight = getMinHeight();
        int maxHeight = getMaxHeight();

        if (View.MeasureSpec.getMode(heightMeasureSpec) == View.MeasureSpec.AT_MOST) {
            int size = MathUtils.clamp(View.MeasureSpec.getSize(heightMeasureSpec), minHeight, maxHeight);
            heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY);
        }

        // Width is the height minus room for two lines of title text and a small gap
        float size = View.MeasureSpec.getSize(heightMeasureSpec) - 2 * getLineHeight();
        // Example: a height of 200, a line height of 20 and a 3 dp gap of 6 give a width of 200 -
        // 40 - 6 = 154.
        float textHeight = size - ViewUtils.dpToPx(getContext(), 3);
        int widthSpec = View.MeasureSpec.makeMeasureSpec(MathKt.roundToInt(textHeight), View.MeasureSpec.EXACTLY);
        return new Size(widthSpec, heightMeasureSpec);
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (getLayoutParams() instanceof GridLayoutManager.LayoutParams) {
            isGridItem = true;
        }
    }
}
