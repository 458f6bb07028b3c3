/*
 * Exposes TDCView to React Native and maps its JavaScript props onto the view. Each prop setter
 * writes straight into the view instance: visible and ticketData go into Compose state, while
 * ticketBackUrl and headers go into the view's network provider. It also exports the onClose
 * bubbling event so JavaScript can attach a handler.
 */
package com.syrafen.ceobrien.tickpick.mlb.tdc

import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.uimanager.SimpleViewManager
import com.facebook.react.uimanager.ThemedReactContext
import com.facebook.react.uimanager.annotations.ReactProp

class TDCViewManager(private val context: ReactApplicationContext) : SimpleViewManager<TDCView>() {
    override fun getName() = "TDCView"

    override fun createViewInstance(context: ThemedReactContext): TDCView {
        val tdcView = TDCView(context = context)
        return tdcView
    }

    @ReactProp(name = "visible", defaultBoolean = false)
    fun setVisible(view: TDCView, visible: Boolean) {
        view.apply {
            this.visible = visible
        }
    }

    @ReactProp(name = "ticketData")
    fun setTicketData(view: TDCView, ticketData: String?) {
        view.apply {
            // A null prop becomes an empty string, so the non-null state field always holds a
            // value.
            this.ticketData = ticketData ?: ""
        }
    }

    @ReactProp(name = "ticketBackUrl")
    fun setTicketBackUrl(view: TDCView, ticketBackUrl: String?) {
        view.apply {
            mlbNetworkDataProvider.ticketBackUrl = ticketBackUrl ?: ""
        }
    }

    @ReactProp(name = "headers")
    fun setHeaders(view: TDCView, headers: ReadableMap?) {
        // A missing map yields an empty iterator, so the provider's headers are replaced with an
        // empty map rather than left as they were.
        val iterator = headers?.entryIterator ?: emptyList<Map.Entry<String, Any>>().iterator()

        val mapHeaders = mutableMapOf<String, String>()

        while (iterator.hasNext()) {
            val it = iterator.next()
            // Header values may carry credentials, so only the name is printed
            println(it.key)
            // Each value must be a string, or this cast throws.
            mapHeaders[it.key] = (it.value) as String
        }

        view.apply {
            // The whole header map is replaced rather than merged.
            mlbNetworkDataProvider.apiHeaders = mapHeaders
        }
    }

    override fun getExportedCustomBubblingEventTypeConstants(): Map<String, Any> {
        // This maps the native event onClose to the bubbled JavaScript prop onClose, matching the
        // name TDCView sends.
        return mapOf(
            "onClose" to mapOf("phasedRegistrationNames" to mapOf("bubbled" to "onClose"))
        )
    }

    companion object {
        const val REACT_CLASS = "TDCView"
    }
}
