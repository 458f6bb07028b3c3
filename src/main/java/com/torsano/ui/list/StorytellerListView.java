package com.torsano.ui.list;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Px;
import androidx.recyclerview.widget.RecyclerView;

import com.torsano.datasource.DatasourceManager;
import com.torsano.scope.ScopeHandle;
import com.torsano.di.AppComponent;
import com.torsano.di.AppComponentHolder;
import com.torsano.domain.entities.StorytellerListViewCellType;
import com.torsano.domain.entities.StorytellerListViewStyle;
import com.torsano.domain.entities.theme.builders.UiTheme;

import java.util.List;

@Keep
abstract public class StorytellerListView extends RecyclerView {

    /**
     * Each instance gets its own handle, named after the concrete subclass, which finalize
     * releases.
     */
    private final ScopeHandle scopeHandle = new ScopeHandle(this.getClass().getSimpleName(), 2);
    /**
     * This is looked up from AppComponentHolder once per instance, during field initialization.
     */
    private final DatasourceManager datasourceManager =
            ((AppComponent) AppComponentHolder.get()).datasourceManager();

    public final ScopeHandle getScopeHandle$Storyteller_sdk() {
        return scopeHandle;
    }

    public final DatasourceManager getDatasourceManager$Storyteller_sdk() {
        return datasourceManager;
    }

    public StorytellerListView(Context context) {
        this(context, null);
    }

    public StorytellerListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StorytellerListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Only StorytellerStoriesGridView gets a computed height. Every other subclass, including
     * clips grids, gets the passed height back unchanged. Example: width 1000, 2 columns, gap 20
     * gives (1000 - 20) / 2 = 490 per column, then 490 * 1.7777778 ≈ 871.1, truncated to 871. The
     * gap is used as the theme returns it, without pixel conversion.
     */
    public final int calculateTileHeight$Storyteller_sdk(@Px int width, @Px int height) {
        int cHeight = height;
        StorytellerListView storytellerListView = this;
        if (storytellerListView instanceof StorytellerStoriesGridView) {
            float columnCount =
                    ((StorytellerStoriesGridView) storytellerListView).getActiveTheme$Storyteller_sdk
                            ().getLayout().getGrid().getColumnCount();
            // tile height is 16/9 of the column width
            cHeight = (int) (
                    (
                            width
                                    - ((columnCount - 1)
                                            * ((StorytellerStoriesGridView) storytellerListView)
                                            .getActiveTheme$Storyteller_sdk().getLayout().getGrid
                                                    ().getHorizontalGap()
                                    )
                    )
                            / columnCount * 1.7777778F);
        }
        return cHeight;
    }

    /**
     * The datasource scope is released only when the garbage collector finalizes the view, not
     * when it is detached, so release timing is unpredictable.
     */
    @Override
    public final void finalize() {
        datasourceManager.releaseScope(scopeHandle);
    }

    public abstract void setDisplayLimit(int displayLimit);

    public abstract int getDisplayLimit();

    public abstract StorytellerListViewStyle getUiStyle();

    public abstract void setUiStyle(@NonNull StorytellerListViewStyle uiStyle);

    public abstract String getCollection();

    public abstract void setCollection(String collection);

    public abstract List<String> getCategories();

    public abstract void setCategories(List<String> categories);

    public abstract StorytellerListViewCellType getCellType();

    public abstract void setCellType(StorytellerListViewCellType cellType);

    public abstract void setTheme(UiTheme theme);

    public abstract UiTheme getTheme();

    public abstract void setDelegate(StorytellerListViewDelegate delegate);

    public abstract StorytellerListViewDelegate getDelegate();

    public abstract void reloadData();
}
