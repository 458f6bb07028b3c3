/*
 * Lays out clips in a vertical grid shaped by the active theme's grid settings. The base class
 * reaches this view through two overridden hooks. One adds a GridItemDecoration built from theme
 * gaps and edge inset passed through ViewUtils.toPx. The other borrows the layout manager factory
 * from StorytellerStoriesGridView, so clip and story grids are built the same way.
 */
package com.torsano.ui.list;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Keep;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.torsano.domain.entities.theme.builders.UiTheme;
import com.torsano.util.ViewUtils;

@Keep
public class StorytellerClipsGridView extends StorytellerClipsView {

    /**
     * Each shorter constructor passes null attributes and a zero default style, so all setup runs
     * through the three-argument form.
     */
    public StorytellerClipsGridView(Context context) {
        this(context, null);
    }

    public StorytellerClipsGridView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StorytellerClipsGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Reads the active theme on every call and caches nothing.
     */
    private final int getColumnCount() {
        return getActiveTheme$Storyteller_sdk().getLayout().getGrid().getColumnCount();
    }

    @Override
    public void initDecorations$Storyteller_sdk() {
        UiTheme.Theme.Layout layout = getActiveTheme$Storyteller_sdk().getLayout();
        int horizontalGap = ViewUtils.toPx(getContext(), layout.getGrid().getHorizontalGap());
        int verticalGap = ViewUtils.toPx(getContext(), layout.getGrid().getVerticalGap());
        int edgeInset = ViewUtils.toPx(getContext(), layout.getGrid().getEdgeInset());
        // The column count is a count, not a size, so it goes to the decoration without pixel
        // conversion.
        int columnCount = layout.getGrid().getColumnCount();
        GridItemDecoration decoration = new GridItemDecoration(
                horizontalGap,
                verticalGap,
                edgeInset,
                columnCount
        );
        addItemDecoration(decoration);
    }

    @Override
    public LinearLayoutManager provideLayoutManager$Storyteller_sdk() {
        // A column count of zero or less gives null instead of a manager, because
        // GridLayoutManager rejects a span count below one.
        return getColumnCount() > 0
                ? StorytellerStoriesGridView
                        .Companion
                        .createGridLayoutManager(
                                getContext(),
                                getColumnCount()
                        )
                : null;
    }
}
