/*
 * Connects the link activity's WebView to its views. The chrome client drives the progress bar and
 * file picking. The web view client updates the header and navigation buttons after each load.
 * Both write straight to the activity's binding and fields.
 */
package com.torsano.n0

import android.net.Uri
import android.view.View
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import com.torsano.ui.link.LinkActivity

/** Shows the page's loading progress and hands the page's file requests to the system chooser. */
class LinkChromeClient(private val activity: LinkActivity) : WebChromeClient() {
    override fun onProgressChanged(view: WebView, newProgress: Int) {
        activity.binding.progressBar.progress = newProgress
        // At 100 the page has loaded, so the bar hides.
        activity.binding.progressBar.visibility = if (newProgress < 100) View.VISIBLE else View.GONE
    }

    override fun onShowFileChooser(
        webView: WebView,
        filePathCallback: ValueCallback<Array<Uri>>,
        fileChooserParams: FileChooserParams,
    ): Boolean {
        // A request still pending gets no files, so the page is not left waiting.
        activity.fileChooserCallback?.onReceiveValue(null)
        // Kept on the activity so the launcher's result can be passed to this callback later.
        activity.fileChooserCallback = filePathCallback
        activity.fileChooserLauncher.launch(fileChooserParams.createIntent())
        // Returning true tells the WebView that this client has taken the request and will answer
        // through the callback.
        return true
    }
}

/** Puts the loaded page's title and host in the header and tints back and forward by the history. */
class LinkWebViewClient(private val activity: LinkActivity) : WebViewClient() {
    override fun onPageFinished(view: WebView, url: String?) {
        activity.binding.storytellerLinkTitle.text = view.title
        // A null URL leaves the subtitle empty. Otherwise only the host part is shown, without
        // scheme or path.
        activity.binding.storytellerLinkSubTitle.text = url?.let { Uri.parse(it).host }
        activity.updateNavigationButtons()
    }
}
