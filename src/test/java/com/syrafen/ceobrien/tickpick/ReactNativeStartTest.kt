/*
 * Runs the app's native packages inside a React Native ScriptHost that replays a JSON array of
 * steps and records bridge traffic as output lines. Steps can mount a view with a tag and props,
 * update props, send a command, tap at coordinates, feed a web URL, make an HTTP call or wait.
 * Assertions read that output, or, for the Compose-based ticket view, the texts in its semantics
 * tree after a forced layout.
 */
package com.syrafen.ceobrien.tickpick

import android.view.ViewGroup
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import com.facebook.react.runner.ScriptHost
import org.json.JSONArray
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import standin.TicketBackServer

/** The app as React Native runs it: MainApplication's packages, their views, props, commands and events. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ReactNativeStartTest {
    /**
     * Wraps each step string into one JSON array and returns the host's output lines from that
     * run.
     */
    private fun run(vararg steps: String) = ScriptHost().run(JSONArray("[" + steps.joinToString(",") + "]"))

    @Test
    fun mainApplicationHandsItsPackagesToTheHost() {
        // A fresh host's first output line lists the view managers and then the native modules the
        // packages provide.
        assertEquals(
            "packages [TDCView, BelvoFenViewManager, StorytellerSdkStoriesRowView, StorytellerSdkStoriesGridView, " +
                "StorytellerSdkClipsRowView, StorytellerSdkClipsGridView] [StorytellerSdk]",
            ScriptHost().output.first()
        )
    }

    /** The texts the ticket view shows, laid out as the next frame would. */
    @OptIn(ExperimentalComposeUiApi::class)
    private fun ScriptHost.texts(): List<String> {
        // Finds the view mounted under tag 11 and takes its first child as the Compose root.
        // Measuring and laying out first makes the semantics reflect the latest props and state.
        val root = activity.findViewById<ViewGroup>(11)!!.getChildAt(0) as ViewRootForTest
        root.measureAndLayoutForTest()
        // Collects Text semantics depth first, parent before children, so the list follows tree
        // order.
        fun texts(node: SemanticsNode): List<String> =
            node.config.getOrElse(SemanticsProperties.Text) { listOf() }.map { it.text } + node.children.flatMap(::texts)
        return texts(root.semanticsOwner.unmergedRootSemanticsNode)
    }

    @Test
    fun ticketViewShowsTicketsATappedTicketsBackAndItsCloseSendsOnClose() {
        val backs = TicketBackServer()
        val host = ScriptHost()
        // The PUT stores a back for T2 on the local server before mounting. The tap at (180, 64)
        // lands on the T2 row, since that row's back, Seat 8, is what appears.
        host.run(JSONArray("""[{"http": "PUT", "url": "${backs.url()}T2", "body": "{\"Seat\": \"8\"}"},
            {"mount": "TDCView", "tag": 11, "props": {"ticketBackUrl": "${backs.url()}", "visible": true,
                "ticketData": "[{\"ticketId\": \"T1\"}, {\"ticketId\": \"T2\"}]"}},
            {"wait": 300}, {"tap": 11, "x": 180, "y": 64}]"""))
        // Polls up to 100 times, 50 ms apart, because the back arrives from the network
        // asynchronously.
        for (i in 0 until 100) if ("Seat" in host.texts()) break else host.run(JSONArray("""[{"wait": 50}]"""))
        assertEquals(listOf("Close", "", "Ticket T1", "Ticket T2", "Seat", "8"), host.texts())
        // A tap near the top-left corner hits Close, which sends onClose with no payload.
        host.run(JSONArray("""[{"tap": 11, "x": 20, "y": 15}, {"wait": 100}]"""))
        assertEquals("receiveEvent [11, onClose, null]", host.output.last())
        backs.stop()
    }

    @Test
    fun ticketDataThatIsNotJsonShowsAsTheMessage() {
        val host = ScriptHost()
        host.run(JSONArray("""[{"mount": "TDCView", "tag": 11, "props": {"ticketData": "not json", "visible": true}},
            {"wait": 300}]"""))
        // Unparseable ticketData shows the JSONArray parser's own exception message in place of
        // tickets.
        assertEquals(listOf("Close", runCatching { JSONArray("not json") }.exceptionOrNull()!!.message), host.texts())
    }

    @Test
    fun hiddenTicketViewSendsNothingAndTakesClearedProps() {
        val output = run(
            """{"mount": "TDCView", "tag": 11, "props": {"ticketData": "[]", "visible": false}}""",
            """{"props": {"ticketData": null, "ticketBackUrl": null, "headers": null}, "tag": 11}""",
            """{"wait": 300}""", """{"tap": 11, "x": 20, "y": 15}""", """{"wait": 100}"""
        )
        // With visible false and every prop cleared to null, the tap sends no event, so the only
        // output is the initial packages line.
        assertEquals(1, output.size)
    }

    @Test
    fun linkViewCreatesTheDialogAndReportsTheRedirect() {
        // The view needs a create command after its props are set. A terms page sends onToggleBack
        // with showBack true. A complete URL with customerId and paymentStatusCode 2 gives
        // onSuccess with PENDING and no paymentId. After re-creation, a complete URL with status
        // 403 gives onFailure with that code.
        val output = run(
            """{"mount": "BelvoFenViewManager", "tag": 21, "props": {"sessionKey": "k", "environment": "sandbox", "width": 300, "height": 400}}""",
            """{"wait": 50}""", """{"command": "create", "tag": 21, "args": [21]}""", """{"wait": 100}""",
            """{"web": "https://sandbox.bankpay.example/legal/terms-and-conditions", "tag": 21}""",
            """{"web": "https://bankpay.example/native-sdk/complete?customerId=c1&paymentStatusCode=2", "tag": 21}""",
            """{"wait": 100}""", """{"command": "create", "tag": 21, "args": [21]}""", """{"wait": 100}""",
            """{"web": "https://bankpay.example/native-sdk/complete?status=403", "tag": 21}""", """{"wait": 100}"""
        )
        assertTrue(output.contains("receiveEvent [21, onToggleBack, {showBack=true}]"))
        assertTrue(output.contains("receiveEvent [21, onSuccess, {customerId=c1, paymentId=null, paymentStatus=PENDING}]"))
        assertEquals(
            "receiveEvent [21, onFailure, {message=There was an error linking the customer account, code=403}]",
            output.last()
        )
    }
}
