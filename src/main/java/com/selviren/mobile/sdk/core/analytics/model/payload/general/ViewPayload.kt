/*
 * Captures a view's window attachment, instance ID and hosting activity class name as string
 * entries of a "view" payload; from reads all three from a live View, while the constructor takes
 * them directly.
 */
package com.selviren.mobile.sdk.core.analytics.model.payload.general

import android.app.Activity
import android.view.View
import androidx.core.view.ViewCompat
import com.selviren.mobile.sdk.core.analytics.model.payload.AnalyticsPayload
import com.selviren.mobile.sdk.core.util.getInstanceID
import com.selviren.mobile.sdk.core.util.platform.findActivity

internal data class ViewPayload(
    val attached: Boolean,
    val instanceId: String,
    val windowClassName: String?
) : AnalyticsPayload {

    override val identifier: String = "view"

    override fun payload(): Map<String, String?> {
        return mutableMapOf<String, String?>().apply {
            put("attached", attached.toString())
            put("instanceId", instanceId)
            // A null windowClassName is stored as a null value rather than leaving the key out.
            put("windowClassName", windowClassName)
        }
    }

    companion object {
        fun from(view: View): ViewPayload {
            // When findActivity returns null, the ?. chain below makes windowClassName null
            // instead of throwing.
            val hostActivity: Activity? = view.findActivity()
            return ViewPayload(
                attached = ViewCompat.isAttachedToWindow(view),
                instanceId = view.getInstanceID(),
                windowClassName = hostActivity?.javaClass?.name
            )
        }
    }
}
