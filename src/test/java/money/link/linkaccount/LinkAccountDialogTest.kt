/*
 * Drives LinkAccountDialog inside a Robolectric activity. Each test shows the dialog for one
 * environment and checks the page its WebView loads first. It then feeds page requests to the
 * WebView client and watches what comes back as a fragment result. Results land in the results
 * list through a listener bound to SESSION_RESULT_KEY, so they are read only after the main looper
 * is idled. The last test covers SessionKeyViewModel on its own.
 */
package money.link.linkaccount

import android.os.Bundle
import android.webkit.WebView
import androidx.appcompat.view.menu.MenuView
import androidx.appcompat.widget.Toolbar
import com.facebook.react.ReactActivity
import com.facebook.react.runner.ScriptHost
import money.link.linkaccount.model.PaymentStatus
import money.link.linkaccount.model.Session
import money.link.linkaccount.viewmodel.SessionKeyViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class LinkAccountDialogTest {
    private val activity = Robolectric.buildActivity(ReactActivity::class.java).setup().get()
    /**
     * Holds every value delivered under SESSION_RESULT_KEY, in arrival order; an empty list means
     * the dialog sent nothing.
     */
    private val results = mutableListOf<Any?>()

    private fun show(environment: LinkEnvironment): LinkAccountDialog {
        activity.supportFragmentManager.setFragmentResultListener(LinkAccountDialog.SESSION_RESULT_KEY, activity) { key, bundle: Bundle ->
            results.add(bundle.get(key))
        }
        return LinkAccountDialog.create("key", environment).also {
            it.display(activity.supportFragmentManager)
            // Idling the main looper runs the pending fragment transaction, so the dialog's view
            // and WebView exist once show returns.
            ShadowLooper.idleMainLooper()
        }
    }

    private fun navigate(dialog: LinkAccountDialog, url: String) {
        val webView = dialog.requireView().findViewById<WebView>(R.id.webView)!!
        val client = shadowOf(webView).webViewClient
        val request = object : android.webkit.WebResourceRequest {
            override fun getUrl() = android.net.Uri.parse(url)
            override fun isForMainFrame() = true
            override fun isRedirect() = false
            override fun hasGesture() = false
            override fun getMethod() = "GET"
            override fun getRequestHeaders() = mapOf<String, String>()
        }
        // The dialog's reaction to a page is seen by passing a fake main-frame GET request to
        // shouldInterceptRequest; the following idle runs any result or dismissal it posts.
        client.shouldInterceptRequest(webView, request)
        ShadowLooper.idleMainLooper()
    }

    @Test
    fun completedRedirectGivesTheSessionAndCloses() {
        val dialog = show(LinkEnvironment.SANDBOX)
        val webView = dialog.requireView().findViewById<WebView>(R.id.webView)!!
        assertEquals(
            "https://client.sandbox.bankpay.example?sessionKey=key&redirect=https://bankpay.example/native-sdk/complete",
            shadowOf(webView).lastLoadedUrl
        )
        // The WebView keeps its default user agent and the SDK tag is appended after a space.
        assertTrue(webView.settings.userAgentString.endsWith(" link-native-sdk/2.0.0 (Android)"))
        navigate(dialog, "https://bankpay.example/native-sdk/complete?customerId=c1&paymentId=p1&paymentStatusCode=1")
        // The redirect's query supplies the customer and payment ids, and a paymentStatusCode of 1
        // is expected as PaymentStatus.FAILED inside a successful Result.
        assertEquals(listOf(Result.success(Session("c1", "p1", PaymentStatus.FAILED))), results)
        // The dialog counts as closed whether it is still being removed or already detached.
        assertTrue(dialog.isRemoving || !dialog.isAdded)
    }

    @Test
    fun redirectWithoutCustomerGivesTheErrorStatus() {
        val dialog = show(LinkEnvironment.DEVELOPMENT)
        assertTrue(shadowOf(dialog.requireView().findViewById<WebView>(R.id.webView)).lastLoadedUrl
            .startsWith("https://client.bankpay.example?"))
        // With no customerId in the redirect, the status parameter becomes the LinkError's
        // statusCode.
        navigate(dialog, "https://bankpay.example/native-sdk/complete?status=401")
        val error = (results.single() as Result<*>).exceptionOrNull() as LinkError
        assertEquals(401, error.statusCode)
    }

    @Test
    fun policyPagesShowTheBackItemAndTheClientFlowHidesIt() {
        val dialog = show(LinkEnvironment.PRODUCTION)
        // The back item is found through the toolbar and read as a TextView so its title can be
        // checked.
        val back = dialog.requireView().findViewById<Toolbar>(R.id.toolbar)!!.findViewById<android.view.View>(R.id.back_button) as MenuView.ItemView
        navigate(dialog, "https://bankpay.example/legal/privacy-policy#top")
        assertEquals("Back", (back as android.widget.TextView).text.toString())
        navigate(dialog, "https://client.bankpay.example/accounts")
        // A page in the client flow clears the title, and neither page produces a result.
        assertEquals("", back.text.toString())
        assertTrue(results.isEmpty())
    }

    @Test
    fun sessionKeyIsSharedAndOnlyTheLastPostArrives() {
        val model = SessionKeyViewModel()
        val keys = mutableListOf<String>()
        model.data.observe(activity) { keys.add(it) }
        // Both values are set before the main looper runs, and the observer receives only the
        // later one.
        model.setData("a")
        model.setData("b")
        ShadowLooper.idleMainLooper()
        assertEquals(listOf("b"), keys)
    }
}
