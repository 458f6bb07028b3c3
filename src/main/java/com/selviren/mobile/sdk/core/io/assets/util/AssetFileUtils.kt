/*
 * Ages and deletes persisted asset files, which sit in the app's private files directory under
 * each asset's file name.
 */
package com.selviren.mobile.sdk.core.io.assets.util

import android.content.Context
import com.selviren.mobile.sdk.core.analytics.AnalyticsLoggerDelegate
import com.selviren.mobile.sdk.core.analytics.extensions.createErrorEvent
import com.selviren.mobile.sdk.core.io.assets.base.KlarnaAssetName
import java.io.File
import java.util.concurrent.TimeUnit

/**
 * File helpers for persisted assets.
 */
internal object AssetFileUtils {
    /**
     * How long a persisted asset is used without a successful refresh.
     */
    val MAX_ASSET_AGE_MILLIS = TimeUnit.DAYS.toMillis(30)

    /**
     * True when the asset's precondition file was written longer ago than [MAX_ASSET_AGE_MILLIS].
     */
    fun isAssetStale(context: Context, preconditionFileName: KlarnaAssetName?, assetUsageLogger: AnalyticsLoggerDelegate?): Boolean {
        // No name, or no file written yet, counts as not stale.
        val file = preconditionFileName?.let { File(context.filesDir, it.fileName) }?.takeIf { it.exists() } ?: return false
        // MAX_ASSET_AGE_MILLIS is 2,592,000,000. A file modified 31 days ago exceeds it and is
        // stale, one from 29 days ago is not, and a modification time in the future never is.
        val stale = System.currentTimeMillis() - file.lastModified() > MAX_ASSET_AGE_MILLIS
        if (stale) {
            assetUsageLogger?.logEvent(createErrorEvent("staleAsset", "${preconditionFileName.fileName} is older than its maximum age"))
        }
        return stale
    }

    fun removeAssetFile(context: Context, assetName: KlarnaAssetName?) {
        // A null name does nothing.
        assetName?.let { File(context.filesDir, it.fileName).delete() }
    }
}
