/*
 * Shows stories in one horizontal row, with spacing that depends on whether the view is in home
 * mode. initDecorations builds one RowItemDecoration from theme row values passed through
 * ViewUtils.toPx. provideLayoutManager returns a horizontal manager from the nested Companion,
 * which the clips row also uses.
 */
package com.torsano.ui.list;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.torsano.domain.entities.theme.builders.UiTheme;
import com.torsano.util.ViewUtils;

@Keep
public class StorytellerStoriesRowView extends StorytellerStoriesView {

    /**
     * A single shared instance; Companion's private constructor prevents others.
     */
    public static final Companion Companion = new Companion();

    public StorytellerStoriesRowView(Context context) {
        this(context, null);
    }

    public StorytellerStoriesRowView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StorytellerStoriesRowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void initDecorations$Storyteller_sdk() {
        UiTheme.Theme.Layout layout = getActiveTheme$Storyteller_sdk().getLayout();
        RowItemDecoration decoration;
        // Home mode takes the leading inset and spacing from the home-row settings. The trailing
        // inset comes from the ordinary row settings in both branches.
        if (getHomeMode$Storyteller_sdk()) {
            decoration = new RowItemDecoration(
                    getContext(),
                    ViewUtils.toPx(getContext(), layout.getHomeRow().getLeadingInset()),
                    ViewUtils.toPx(getContext(), layout.getHomeRow().getSpacing()),
                    ViewUtils.toPx(getContext(), layout.getRow().getTrailingInset())
            );
        } else {
            decoration = new RowItemDecoration(
                    getContext(),
                    ViewUtils.toPx(getContext(), layout.getRow().getLeadingInset()),
                    ViewUtils.toPx(getContext(), layout.getRow().getSpacing()),
                    ViewUtils.toPx(getContext(), layout.getRow().getTrailingInset())
            );
        }
        // Each call appends one more decoration to the RecyclerView's list.
        addItemDecoration(decoration);
    }

    @Override
    public LinearLayoutManager provideLayoutManager$Storyteller_sdk() {
        return Companion.createRowLayoutManager(getContext());
    }

    public static final class Companion {

        private Companion() {}

        public final LinearLayoutManager createRowLayoutManager(@NonNull Context context) {
            // Horizontal and not reversed; prefetch is switched off as in the grid companion.
            LinearLayoutManager manager =
                    new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
            manager.setItemPrefetchEnabled(false);
            return manager;
        }
    }
}
