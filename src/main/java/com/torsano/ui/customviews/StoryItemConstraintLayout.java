/*
 * Base layout for a story list cell that sizes itself from XML attributes and restyles its
 * children whenever its style inputs change. The constructor reads aspectRatio and preferredHeight
 * from the styled attributes. onMeasure turns the parent's specs into exact ones through
 * computeMeasureSpecs, which subclasses may replace. Changing the cell type, style or theme, or
 * adding a child, hands the current style to the StyleApplier so the look follows the latest
 * values.
 */
package com.torsano.ui.customviews;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.Size;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.math.MathUtils;

import com.torsano.Dimens;
import com.torsano.Storyteller;
import com.torsano.StorytellerStyleables;
import com.torsano.domain.entities.StorytellerListViewCellType;
import com.torsano.domain.entities.StorytellerListViewStyle;
import com.torsano.domain.entities.theme.builders.UiTheme;
import com.torsano.domain.entities.theme.builders.UiThemeBuilder;
import com.torsano.styling.StyleApplier;

import kotlin.math.MathKt;

public class StoryItemConstraintLayout extends ConstraintLayout {

    /**
     * Holds -1 until the constructor replaces it with the preferredHeight attribute or the
     * Dimens.storyItemDefaultHeight dimension, in pixels.
     */
    public float preferredHeight = -1.0F;
    /**
     * Width divided by height; -1 means no ratio and turns off the ratio step of
     * computeMeasureSpecs.
     */
    public float aspectRatio;
    public StorytellerListViewCellType storyItemCellType;
    public final StyleApplier styleApplier;
    public UiTheme uiTheme;
    public StorytellerListViewStyle uiStyle;

    public StoryItemConstraintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        aspectRatio = -1.0F;
        storyItemCellType = StorytellerListViewCellType.ROUND;
        styleApplier = new StyleApplier(this);
        uiTheme = resolveUiTheme(context);
        uiStyle = StorytellerListViewStyle.AUTO;
        TypedArray array = context.getTheme().obtainStyledAttributes(
                attrs, StorytellerStyleables.StoryItemConstraintLayout, 0, 0);
        try {
            aspectRatio = array.getFloat(StorytellerStyleables.aspectRatio, -1.0F);
            preferredHeight = array.getDimension(StorytellerStyleables.preferredHeight,
                    array.getResources().getDimension(Dimens.storyItemDefaultHeight));
        } finally {
            // Recycling in finally releases the TypedArray even if reading an attribute throws.
            array.recycle();
        }
    }

    /**
     * In the layout editor a theme is built directly with UiThemeBuilder; at run time the global
     * Storyteller theme, or its default, is used.
     */
    public final UiTheme resolveUiTheme(Context context) {
        return isInEditMode()
                ? UiThemeBuilder.build(new UiThemeBuilder(), context, null, 2, null)
                : Storyteller.Companion.globalUiThemeOrDefault$Storyteller_sdk(context);
    }

    /**
     * Produces the specs passed to ConstraintLayout. A parent that constrains neither dimension
     * gets the preferred height, AT_MOST sizes become EXACTLY sizes clamped to the min and max,
     * and an aspect ratio fills in a dimension that is still UNSPECIFIED.
     */
    public Size computeMeasureSpecs(int widthMeasureSpec, int heightMeasureSpec) {
        // Without any constraint, fall back to the preferred height
        if (View.MeasureSpec.getMode(widthMeasureSpec) == View.MeasureSpec.UNSPECIFIED
                && View.MeasureSpec.getMode(heightMeasureSpec) == View.MeasureSpec.UNSPECIFIED) {
            // The float height is truncated, so 120.7 becomes 120.
            int height = (int) preferredHeight;
            heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY);
        }

        int minWidth = getMinWidth();
        int maxWidth = getMaxWidth();

        int widthSpec;
        if (View.MeasureSpec.getMode(widthMeasureSpec) == View.MeasureSpec.AT_MOST) {
            // Example: AT_MOST 500 with min 0 and max 400 becomes EXACTLY 400.
            int size = MathUtils.clamp(View.MeasureSpec.getSize(widthMeasureSpec), minWidth, maxWidth);
            widthSpec = View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY);
        } else {
            widthSpec = widthMeasureSpec;
        }

        int minHeight = getMinHeight();
        int maxHeight = getMaxHeight();

        int heightSpec;
        if (View.MeasureSpec.getMode(heightMeasureSpec) == View.MeasureSpec.AT_MOST) {
            int size = MathUtils.clamp(View.MeasureSpec.getSize(heightMeasureSpec), minHeight, maxHeight);
            heightSpec = View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY);
        } else {
            heightSpec = heightMeasureSpec;
        }

        // With an aspect ratio set, derive the unspecified dimension from the exact one
        if (aspectRatio > -1.0F) {
            if (View.MeasureSpec.getMode(widthSpec) == View.MeasureSpec.UNSPECIFIED
                    && View.MeasureSpec.getMode(heightSpec) == View.MeasureSpec.EXACTLY) {
                // Example: an exact height of 300 and a ratio of 0.75 give a width of round(225.0)
                // = 225.
                int size = MathKt.roundToInt(MathUtils.clamp(View.MeasureSpec.getSize(heightMeasureSpec),
                        getMinHeight(), getMaxHeight()) * aspectRatio);
                widthSpec = View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY);
            }
            if (View.MeasureSpec.getMode(heightSpec) == View.MeasureSpec.UNSPECIFIED
                    && View.MeasureSpec.getMode(widthSpec) == View.MeasureSpec.EXACTLY) {
                // Example: an exact width of 200 and a ratio of 0.8 give a height of round(250.0)
                // = 250.
                int size = MathKt.roundToInt(MathUtils.clamp(View.MeasureSpec.getSize(widthMeasureSpec),
                        getMinWidth(), getMaxWidth()) / aspectRatio);
                heightSpec = View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY);
            }
        }

        return new Size(widthSpec, heightSpec);
    }

    public final float getPreferredHeight() {
        return preferredHeight;
    }

    public final void setPreferredHeight(float preferredHeight) {
        this.preferredHeight = preferredHeight;
    }

    public final StorytellerListViewCellType getStoryItemCellType$Storyteller_sdk() {
        return storyItemCellType;
    }

    /**
     * Each setter stores its value and then reapplies uiStyle, so the children pick up the change
     * at once.
     */
    public final void setStoryItemCellType$Storyteller_sdk(StorytellerListViewCellType value) {
        storyItemCellType = value;
        styleApplier.apply(uiStyle);
    }

    public final StorytellerListViewStyle getUiStyle$Storyteller_sdk() {
        return uiStyle;
    }

    public final void setUiStyle$Storyteller_sdk(StorytellerListViewStyle value) {
        uiStyle = value;
        styleApplier.apply(value);
    }

    public final UiTheme getUiTheme$Storyteller_sdk() {
        return uiTheme;
    }

    public final void setUiTheme$Storyteller_sdk(UiTheme value) {
        uiTheme = value;
        styleApplier.apply(uiStyle);
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Size size = computeMeasureSpecs(widthMeasureSpec, heightMeasureSpec);
        // The parent ConstraintLayout measures with the adjusted specs instead of the raw ones.
        super.onMeasure(size.getWidth(), size.getHeight());
    }

    @Override
    public final void onViewAdded(View child) {
        super.onViewAdded(child);
        // A new child is styled straight away rather than waiting for the next style change.
        styleApplier.apply(uiStyle);
    }
}
