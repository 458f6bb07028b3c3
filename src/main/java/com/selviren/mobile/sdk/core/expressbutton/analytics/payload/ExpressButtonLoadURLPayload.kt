package com.selviren.mobile.sdk.core.expressbutton.analytics.payload

import com.selviren.mobile.sdk.core.analytics.model.payload.AnalyticsPayload

/**
 * The params used to pass url for Klarna Express Button.
 * expressButtonUrl
 * * [url] url of Klarna Express Button.
 */
internal data class ExpressButtonLoadURLPayload(
    val url: String?
) : AnalyticsPayload {

    /**
     * Key under which the URL payload is grouped in analytics.
     */
    override val identifier: String = "expressButtonUrl"

    /**
     * The "url" key is always present, even when url is null.
     */
    override fun payload(): Map<String, String?> {
        return mutableMapOf<String, String?>().apply {
            put("url", url)
        }
    }

    override fun toString(): String {
        return StringBuilder().apply {
            append("ExpressButtonLoadURLPayload(")
            append("url=$url")
            append(")")
        }.toString()
    }
}
