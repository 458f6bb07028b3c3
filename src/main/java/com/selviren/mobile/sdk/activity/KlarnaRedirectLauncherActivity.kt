/*
 * Turns a Custom Tab visit into an activity result by watching the activity's own lifecycle.
 * onCreate opens the tab, onNewIntent finishes with the redirect, and a later onResume with no
 * redirect finishes as cancelled. tabLaunched survives recreation through the saved state, so the
 * tab is opened only once.
 */
package com.selviren.mobile.sdk.activity

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import com.selviren.mobile.sdk.core.log.loge
import com.selviren.mobile.sdk.core.natives.browser.CustomTabsControllerImpl
import com.selviren.mobile.sdk.core.natives.browser.customtabs.manager.CustomTabsManager

/**
 * Opens a Custom Tab for a result. The redirect receivers bring it back (single top) with the
 * redirect URI: that gives RESULT_OK with the URI. Coming back without one means the user closed
 * the tab: RESULT_CANCELED. A tab that cannot be opened gives [RESULT_FAILED].
 */
class KlarnaRedirectLauncherActivity : Activity() {
    private var tabLaunched = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A recreated activity has already opened its tab, so its first onResume already counts as
        // the return from it.
        tabLaunched = savedInstanceState?.getBoolean(STATE_TAB_LAUNCHED) ?: false
        resumedBefore = tabLaunched
        if (tabLaunched) return
        val url = intent.getStringExtra(EXTRA_URL)
        if (url == null) {
            finishWith(RESULT_FAILED, Intent().putExtra(EXTRA_MESSAGE, "No URL to open."))
            return
        }
        try {
            // The launching intent's extras, EXTRA_URL included, are copied onto the tab's intent.
            CustomTabsManager().launch(this, Uri.parse(url)) { launcher ->
                launcher.customTabsIntent.intent.putExtras(intent)
                launcher.launch(this)
            }
            tabLaunched = true
        } catch (t: Throwable) {
            loge("Failed to open custom tabs: ${t.message}")
            finishWith(RESULT_FAILED, Intent().putExtra(EXTRA_MESSAGE, t.message))
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // An intent with no data is ignored, so the resume that follows reports cancellation.
        intent.data?.let { finishWith(RESULT_OK, Intent().setData(it)) }
    }

    override fun onResume() {
        super.onResume()
        // The first resume after opening the tab is skipped because resumedBefore is still false.
        // For example: open, resume (skipped), tab closed, resume, giving RESULT_CANCELED. A
        // redirect's onNewIntent arrives before onResume and finishes first, so isFinishing
        // prevents a second result.
        if (tabLaunched && resumedBefore && !isFinishing) {
            finishWith(RESULT_CANCELED, Intent().putExtra(EXTRA_MESSAGE, "The browser was closed."))
        }
        resumedBefore = true
    }

    private var resumedBefore = false

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean(STATE_TAB_LAUNCHED, tabLaunched)
    }

    private fun finishWith(resultCode: Int, data: Intent) {
        setResult(resultCode, data)
        CustomTabsControllerImpl.deliverResult(resultCode, data)
        finish()
    }

    companion object {
        const val EXTRA_URL = "msdk_redirect_launcher_url"
        const val EXTRA_MESSAGE = "msdk_redirect_launcher_message"
        /**
         * 2 differs from RESULT_OK (-1) and from RESULT_CANCELED (0).
         */
        const val RESULT_FAILED = 2
        private const val STATE_TAB_LAUNCHED = "tabLaunched"
    }
}
