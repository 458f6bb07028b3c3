/*
 * Small factories the link activity invokes to get its observers, buttons, WebView settings and
 * colours. Each reads from the activity only when invoked, so binding and viewModel must already
 * be set up by then.
 */
package com.torsano.n0

import android.content.Intent
import android.net.Uri
import android.webkit.WebSettings
import android.widget.ImageView
import androidx.lifecycle.Observer
import com.torsano.ui.link.LinkActivity

/** Opens the page that the view model hands on in the device's browser, once. */
class StateObserverProvider(private val activity: LinkActivity) : () -> Observer<Uri?> {
    override fun invoke() = Observer<Uri?> { uri ->
        if (uri != null) {
            // Clearing the state first stops the same page from opening again. Setting null makes
            // the observer fire once more, and the null check ignores that call.
            activity.viewModel.state.value = null
            activity.startActivity(Intent(Intent.ACTION_VIEW, uri))
        }
    }
}

class ErrorObserverProvider(private val activity: LinkActivity) : () -> Observer<LinkEvent> {
    override fun invoke() = Observer<LinkEvent> { event ->
        if (event == LinkEvent.EXIT) activity.finish()
    }
}

class BackButtonProvider(private val activity: LinkActivity) : () -> ImageView {
    override fun invoke(): ImageView = activity.binding.backButton
}

class ForwardButtonProvider(private val activity: LinkActivity) : () -> ImageView {
    override fun invoke(): ImageView = activity.binding.forwardButton
}

class SettingsProvider(private val activity: LinkActivity) : () -> WebSettings {
    override fun invoke(): WebSettings = activity.binding.webView.settings
}

class ColorsProvider(private val activity: LinkActivity) : () -> LinkColors {
    override fun invoke(): LinkColors = activity.resolveColors()
}
