/*
 * Handles a broadcast that carries a clip collection id. On API 22 or later, when the intent has a
 * COLLECTION_ID string extra, it asks the data source manager to run a ClipShareCallback, built
 * from the intent and the id, against this receiver's scope handle.
 */
package com.torsano.device.clip.share;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.torsano.clipshare.ClipDataSourceFactory;
import com.torsano.clipshare.ClipShareCallback;
import com.torsano.di.AppComponent;
import com.torsano.di.AppComponentHolder;
import com.torsano.scope.ScopeHandle;

import kotlin.Lazy;
import kotlin.LazyKt;

public final class ShareClipBroadcastReceiver extends BroadcastReceiver {
    /**
     * Built from ClipDataSourceFactory.INSTANCE on the first getValue call, then cached, so every
     * later broadcast to this receiver object reuses the same handle.
     */
    public final Lazy dataSource;

    public ShareClipBroadcastReceiver() {
        Lazy lazyDataSource;
        lazyDataSource = LazyKt.lazy(ClipDataSourceFactory.INSTANCE);
        this.dataSource = lazyDataSource;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // Broadcasts below API 22, a null intent and an intent without the extra are all dropped
        // with no error.
        if (Build.VERSION.SDK_INT >= 22 && intent != null) {
            String collectionId = intent.getStringExtra("COLLECTION_ID");
            if (collectionId != null) {
                AppComponent component = AppComponentHolder.get();
                ScopeHandle dataSource = (ScopeHandle) this.dataSource.getValue();
                component.datasourceManager().useDataSource(dataSource, collectionId, new ClipShareCallback(intent, collectionId));
            }
        }
    }
}
