/*
 * Shows clips in one horizontal scrolling row. The theme's row leading inset, spacing and trailing
 * inset are passed through ViewUtils.toPx and feed a RowItemDecoration. The horizontal layout
 * manager comes from StorytellerStoriesRowView, so clip and story rows share one setup.
 */
package com.torsano.ui.list;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Keep;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.torsano.domain.entities.theme.builders.UiTheme;
import com.torsano.util.ViewUtils;

@Keep
public class StorytellerClipsRowView extends StorytellerClipsView {

    /**
     * Each shorter constructor fills in null attributes and a zero default style, ending in the
     * three-argument form.
     */
    public StorytellerClipsRowView(Context context) {
        this(context, null);
    }

    public StorytellerClipsRowView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StorytellerClipsRowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void initDecorations$Storyteller_sdk() {
        UiTheme.Theme.Layout layout = getActiveTheme$Storyteller_sdk().getLayout();
        RowItemDecoration decoration =
                new RowItemDecoration(
                        getContext(),
                        ViewUtils.toPx(getContext(), layout.getRow().getLeadingInset()),
                        ViewUtils.toPx(getContext(), layout.getRow().getSpacing()),
                        ViewUtils.toPx(getContext(), layout.getRow().getTrailingInset())
                );
        addItemDecoration(decoration);
    }

    @Override
    public LinearLayoutManager provideLayoutManager$Storyteller_sdk() {
        // No theme value gates this, so a row manager is returned on every call.
        return StorytellerStoriesRowView.Companion.createRowLayoutManager(getContext());
    }
}
