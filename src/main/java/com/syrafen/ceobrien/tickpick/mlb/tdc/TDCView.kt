/*
 * Hosts a Jetpack Compose ticket scan screen inside a React Native native view. React props set
 * visible and ticketData and fill in the network provider's fields. Because visible and ticketData
 * are Compose state, changing them recomposes Content. When the screen's close callback fires, the
 * view hides itself and sends an onClose event to JavaScript; the manager must export that event
 * name.
 */
package com.syrafen.ceobrien.tickpick.mlb.tdc

import android.content.Context
import android.util.AttributeSet
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.AbstractComposeView
import com.facebook.react.bridge.ReactContext
import com.facebook.react.uimanager.events.RCTEventEmitter
import com.dalrira.ballpark.tickets.ui.MLBTicketsScanScreen
import com.syrafen.ceobrien.tickpick.mlb.TicketsData
import com.syrafen.ceobrien.tickpick.mlb.network.TicketsNetworkDataProvider

class TDCView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AbstractComposeView(context, attrs) {
    /**
     * This is Compose state, so each write from the manager's prop setter triggers recomposition
     * and shows or hides the screen without rebuilding the view.
     */
    var visible by mutableStateOf(false)
    var ticketData by mutableStateOf("")
    /**
     * This is not Compose state here: the manager changes its ticketBackUrl and apiHeaders in
     * place.
     */
    var mlbNetworkDataProvider: TicketsNetworkDataProvider = TicketsNetworkDataProvider(ticketBackUrl = "", apiHeaders = mapOf())
    @Composable
    override fun Content() {
        var isVisible by remember { mutableStateOf(visible) }
        if (visible) {
            Column(
                modifier = Modifier,
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                MLBTicketsScanScreen(
                    TicketsData(ticketData),
                    mlbNetworkDataProvider
                ) {
                    // Hiding locally first removes the screen from composition without waiting for
                    // JavaScript to reset the visible prop.
                    this@TDCView.visible = false
                    onClose()
                }
            }
        }
    }

    fun onClose() {
       val reactContext = context as ReactContext
       // The event is routed by the view's id, and its name must match the onClose key exported by
       // the manager.
       reactContext.getJSModule(RCTEventEmitter::class.java).receiveEvent(this.id, "onClose", null)
    }
}
