/*
 * Each test builds a receiver activity from a VIEW intent and runs only create, so forwarding and
 * finishing must both happen in onCreate. The two redirect receivers must hand the intent's URI to
 * the launcher activity and forward nothing without a URI, and the return receiver starts nothing
 * at all.
 */
package com.selviren.mobile.sdk.activity

import android.content.Intent
import android.net.Uri
import com.selviren.mobile.sdk.api.KlarnaMobileSDKCommon
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The system starts the screen-less receivers for the redirect URIs; each finishes at once.
 */
@RunWith(RobolectricTestRunner::class)
class RedirectReceiversTest {
    private val application = RuntimeEnvironment.getApplication()

    @Test
    fun redirectReceiversForwardTheRedirectToTheLauncher() {
        for (receiver in listOf(KlarnaRedirectReceiverActivity::class.java, KlarnaAuthenticationRedirectReceiverActivity::class.java)) {
            val uri = Uri.parse("com.syrafen.ceobrien.tickpick://signin?code=c&state=s")
            val activity = Robolectric.buildActivity(receiver, Intent(Intent.ACTION_VIEW, uri)).create().get()
            // nextStartedActivity removes and returns the next recorded started intent, or null
            // when none was started.
            val forwarded = shadowOf(activity).nextStartedActivity
            assertEquals(KlarnaRedirectLauncherActivity::class.java.name, forwarded.component?.className)
            assertEquals(uri, forwarded.data)
            // The infix and binds tighter than !=, so this tests the single-top bit itself.
            assertTrue(forwarded.flags and Intent.FLAG_ACTIVITY_SINGLE_TOP != 0)
            assertTrue(activity.isFinishing)
        }
    }

    @Test
    fun redirectWithoutUriIsNotForwarded() {
        val activity = Robolectric.buildActivity(KlarnaRedirectReceiverActivity::class.java, Intent(Intent.ACTION_VIEW)).create().get()
        assertNull(shadowOf(activity).nextStartedActivity)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun returnReceiverFinishesAndNamesTheAppsReturnUrl() {
        // The application is set before returnUrl is read, and the expected value below depends on
        // that order.
        KlarnaMobileSDKCommon.application = application
        val uri = Uri.parse(KlarnaReturnReceiverActivity.returnUrl)
        assertEquals("klarna-mobile-sdk-return://com.syrafen.ceobrien.tickpick", uri.toString())
        val activity = Robolectric.buildActivity(KlarnaReturnReceiverActivity::class.java, Intent(Intent.ACTION_VIEW, uri)).create().get()
        assertNull(shadowOf(activity).nextStartedActivity)
        assertTrue(activity.isFinishing)
    }
}
