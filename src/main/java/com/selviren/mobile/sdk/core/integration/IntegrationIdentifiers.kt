/*
 * Holds two string ids per integration instance. generateIdenticalIdentifiers fills both with one
 * random UUID string, so sessionId equals instanceId.
 */
package com.selviren.mobile.sdk.core.integration

import java.util.UUID

/**
 * The ids of one integration instance: its analytics session and the instance itself.
 */
internal class IntegrationIdentifiers(val sessionId: String, val instanceId: String) {
    companion object {
        /**
         * New ids for an instance whose session is the instance itself.
         */
        fun generateIdenticalIdentifiers(): IntegrationIdentifiers = UUID.randomUUID().toString().let { IntegrationIdentifiers(it, it) }
    }
}
