package com.syrafen.ceobrien.tickpick

import com.facebook.react.runner.ScriptHost
import org.json.JSONArray
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/** The app as React Native runs it: MainApplication's packages, their views, props, commands and events. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ReactNativeStartTest {
    private fun run(vararg steps: String) = ScriptHost().run(JSONArray("[" + steps.joinToString(",") + "]"))

    @Test
    fun mainApplicationHandsItsPackagesToTheHost() {
        assertEquals(
            "packages [TDCView, BelvoFenViewManager, StorytellerSdkStoriesRowView, StorytellerSdkStoriesGridView, " +
                "StorytellerSdkClipsRowView, StorytellerSdkClipsGridView] [StorytellerSdk]",
            ScriptHost().output.first()
        )
    }

    @Test
    fun ticketViewShowsTicketsAndItsCloseSendsOnClose() {
        val output = run(
            """{"mount": "TDCView", "tag": 11, "props": {"ticketData": "[{\"ticketId\": \"T1\"}]", "visible": true}}""",
            """{"wait": 300}""", """{"tap": 11, "x": 20, "y": 15}""", """{"wait": 100}"""
        )
        assertEquals("receiveEvent [11, onClose, null]", output.last())
    }

    @Test
    fun hiddenTicketViewSendsNothing() {
        val output = run(
            """{"mount": "TDCView", "tag": 11, "props": {"ticketData": "[]", "visible": false}}""",
            """{"wait": 300}""", """{"tap": 11, "x": 20, "y": 15}""", """{"wait": 100}"""
        )
        assertEquals(1, output.size)
    }

    @Test
    fun linkViewCreatesTheDialogAndReportsTheRedirect() {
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
