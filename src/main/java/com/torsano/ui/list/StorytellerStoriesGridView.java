/*
 * Arranges stories in a vertical grid sized by the active theme's column count. The nested
 * Companion builds the grid layout manager, and the clips grid calls it too, so a change to
 * createGridLayoutManager affects both. The decoration takes theme gaps and edge inset passed
 * through ViewUtils.toPx.
 */
package com.torsano.ui.list;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.torsano.domain.entities.theme.builders.UiTheme;
import com.torsano.util.ViewUtils;

@Keep
@SuppressLint("CustomViewStyleable")
public class StorytellerStoriesGridView extends StorytellerStoriesView {

    /**
     * A single shared instance; Companion's private constructor prevents others.
     */
    public static final Companion Companion = new Companion();

    public StorytellerStoriesGridView(Context context) {
        this(context, null);
    }

    public StorytellerStoriesGridView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StorytellerStoriesGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Looks up the theme on each call, and provideLayoutManager calls it twice.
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
        // The count stays unconverted because it is not a size.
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
        // A column count of zero or less yields null, since GridLayoutManager rejects a span count
        // below one. With a count of 3 it returns a vertical grid of 3 spans.
        return getColumnCount() > 0
                ? Companion
                        .createGridLayoutManager(
                                getContext(),
                                getColumnCount()
                        )
                : null;
    }

    public static final class Companion {

        private Companion() {}

        /**
         * Vertical and not reversed, with the span count equal to columnCount.
         */
        public final GridLayoutManager createGridLayoutManager(@NonNull Context context, int columnCount) {
            GridLayoutManager manager =
                    new GridLayoutManager(context, columnCount, GridLayoutManager.VERTICAL, false);
            // Turns off RecyclerView's prefetch of items ahead of scrolling, so items are created
            // and bound only as they enter layout.
            manager.setItemPrefetchEnabled(false);
            return manager;
        }
    }
}
