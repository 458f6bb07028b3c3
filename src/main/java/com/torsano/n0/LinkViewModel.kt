/*
 * Passes one-shot requests from the link screen's logic to the activity through LiveData, which
 * the activity observes.
 */
package com.torsano.n0

import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/** The in-app link browser's view model: the screen's events and the page it hands to a browser. */
class LinkViewModel : ViewModel() {
    @JvmField
    val events = MutableLiveData<LinkEvent>()

    /** A page to open in the device's browser; the screen takes it once and clears it. */
    @JvmField
    val state = MutableLiveData<Uri?>()

    fun openInBrowser(url: String) {
        // Uses setValue, so it must be called on the main thread. Uri.parse does not validate, so
        // malformed text still gives a Uri.
        state.value = Uri.parse(url)
    }

    companion object {
        /** Offers the page's address to the apps that share plain text. */
        @JvmStatic
        fun shareLink(activity: Activity, url: String?) {
            val send = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, url)
            // createChooser with a null title uses the system's default heading.
            activity.startActivity(Intent.createChooser(send, null))
        }
    }
}
