/*
 * Sends a page's download to whichever app views its URL, using the web view's context. The web
 * view and the container are held weakly. If the web view has been collected or the URL is null,
 * nothing happens. A failed start is logged through the container's analytics delegate, when the
 * container still exists.
 */
package com.selviren.mobile.sdk.core.webview.listeners

import android.content.Intent
import android.net.Uri
import android.webkit.DownloadListener
import android.webkit.WebView
import com.selviren.mobile.sdk.core.di.DependencyContainer
import com.selviren.mobile.sdk.core.util.WeakReferenceDelegate
import com.selviren.mobile.sdk.core.util.platform.IntentUtils

/**
 * Hands a download that an SDK web view's page starts to the app that views its URL (the
 * browser), in a new task when [newTask] is set.
 */
internal class WebViewDownloadListener(dependencyContainer: DependencyContainer?, webView: WebView, private val newTask: Boolean) : DownloadListener {
    private val dependencyContainer by WeakReferenceDelegate(dependencyContainer)
    private val webView by WeakReferenceDelegate(webView)

    override fun onDownloadStart(url: String?, userAgent: String?, contentDisposition: String?, mimetype: String?, contentLength: Long) {
        val context = webView?.context ?: return
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url ?: return))
        // Needed when the web view's context wraps no Activity.
        if (newTask) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        // Uses the safe start, so a device with no app for the URL gets an error event instead of
        // a crash.
        IntentUtils.startActivitySafe(context, intent, dependencyContainer?.provideAnalyticsLoggerDelegate())
    }
}
