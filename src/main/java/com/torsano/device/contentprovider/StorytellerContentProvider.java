/*
 * Sets up the SDK when the platform creates this provider. onCreate builds the app component from
 * the provider's context and stores it, and a default data source, in ComponentRegistry. It then
 * initializes the preferences service with the logging service. The query, type, insert, delete
 * and update methods serve no data. On low memory the provider logs the event and clears the three
 * Picasso caches. Each helper getter looks the component up again through AppComponentHolder on
 * every call.
 */
package com.torsano.device.contentprovider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import androidx.annotation.Keep;

import com.torsano.Storyteller;
import com.torsano.scope.ControllerScope;
import com.torsano.di.AppComponent;
import com.torsano.di.AppComponentHolder;
import com.torsano.di.AppModule;
import com.torsano.di.ComponentRegistry;
import com.torsano.logging.LoggingService;
import com.squareup.picasso.Cache;
import com.torsano.preferences.PrefsService;
import com.torsano.preferences.SharedPrefsService;

import dagger.internal.Preconditions;

/** This bad boy is used to automagically initialize the SDK */
@Keep
public final class StorytellerContentProvider extends ContentProvider {
    @Override
    public boolean onCreate() {
        Context context = this.getContext();
        // getContext returns null until the provider is attached, and nothing below can run
        // without a context.
        if (context == null) {
            throw new IllegalArgumentException("Context is needed to setup the SDK");
        }
        // Dagger's precondition helpers throw if the context is null, so the component is never
        // built with a null context.
        Context applicationContext = Preconditions.checkNotNull(context);
        Preconditions.checkBuilderRequirement(applicationContext, Context.class);
        // The component is assigned before the next statement calls AppComponentHolder.get() to
        // create the default data source.
        ComponentRegistry.component = new AppComponent(new AppModule(), applicationContext);
        ControllerScope dataSource = AppComponentHolder.get().datasourceManager().createDataSource("DEFAULT_DATA_SOURCE", Storyteller.Companion.getGlobalScopeHandle$Storyteller_sdk());
        ComponentRegistry.defaultDataSource = dataSource;
        ((SharedPrefsService) getPrefsService()).initialize(context, getLoggingService());
        // Returning true reports to Android that the provider loaded.
        return true;
    }

    @Override
    public Cursor query(Uri p0, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // No rows are exposed, so every query yields null rather than an empty cursor.
        return null;
    }

    @Override
    public String getType(Uri p0) {
        return null;
    }

    @Override
    public Uri insert(Uri p0, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri p0, String selection, String[] selectionArgs) {
        // -1 in place of a row count, because nothing is stored; update below does the same.
        return -1;
    }

    @Override
    public int update(Uri p0, ContentValues values, String selection, String[] selectionArgs) {
        return -1;
    }

    private final LoggingService getLoggingService() {
        return AppComponentHolder.get().loggingService();
    }

    private final PrefsService getPrefsService() {
        return AppComponentHolder.get().prefsService.get();
    }

    private final Cache getBigCache() {
        return AppComponentHolder.get().bigCache.get();
    }

    private final Cache getBigTileCache() {
        return AppComponentHolder.get().bigTileCache.get();
    }

    private final Cache getFastLruCache() {
        return AppComponentHolder.get().fastLruCache.get();
    }

    @Override
    public void onLowMemory() {
        String message = "onLowMemory called";
        Throwable error = null;
        // Logged under the tag "Storyteller" with no throwable attached.
        getLoggingService().log(message, "Storyteller", error);
        // All three caches are cleared before the superclass call, so their memory can be
        // reclaimed.
        getBigCache().clear();
        getBigTileCache().clear();
        getFastLruCache().clear();
        super.onLowMemory();
    }
}
