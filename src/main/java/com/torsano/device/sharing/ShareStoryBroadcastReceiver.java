/*
 * Handles a broadcast that carries a data source id. On API 22 or later, when the intent has a
 * DATA_SOURCE_ID string extra, it asks the data source manager to run a ShareStoryCallback built
 * from the intent against a scope handle. The handle comes lazily from
 * ShareStoryDataSourceFactory. When the receiver is finalized, the handle is handed back to the
 * manager.
 */
package com.torsano.device.sharing;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.torsano.di.AppComponent;
import com.torsano.di.AppComponentHolder;
import com.torsano.scope.ScopeHandle;
import com.torsano.storyshare.ShareStoryCallback;
import com.torsano.storyshare.ShareStoryDataSourceFactory;

import kotlin.Lazy;
import kotlin.LazyKt;

public final class ShareStoryBroadcastReceiver extends BroadcastReceiver {
    /**
     * Created on first getValue and then cached; onReceive and finalize both read this one handle.
     */
    public final Lazy dataSource;

    public ShareStoryBroadcastReceiver() {
        Lazy lazyDataSource;
        lazyDataSource = LazyKt.lazy(ShareStoryDataSourceFactory.INSTANCE);
        this.dataSource = lazyDataSource;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // A null intent, a missing extra or a device below API 22 leaves the manager untouched.
        if (Build.VERSION.SDK_INT >= 22 && intent != null) {
            String dataSourceId = intent.getStringExtra("DATA_SOURCE_ID");
            if (dataSourceId != null) {
                AppComponent component = AppComponentHolder.get();
                ScopeHandle dataSource = (ScopeHandle) this.dataSource.getValue();
                component.datasourceManager().useDataSource(dataSource, dataSourceId, new ShareStoryCallback(intent));
            }
        }
    }

    // Releases the data source scope held by this receiver.
    @Override
    public final void finalize() {
        // getValue creates the handle if no broadcast ever did, so finalization always has a
        // handle to release.
        AppComponent component = AppComponentHolder.get();
        ScopeHandle dataSource = (ScopeHandle) this.dataSource.getValue();
        component.datasourceManager().releaseScope(dataSource);
    }
}
