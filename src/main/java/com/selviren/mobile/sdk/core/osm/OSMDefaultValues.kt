/*
 * The default environment for on-site messaging, which is the environment type's own default.
 */
package com.selviren.mobile.sdk.core.osm

import com.selviren.mobile.sdk.api.KlarnaEnvironment

internal object OSMDefaultValues {
    val defaultEnvironment: KlarnaEnvironment = KlarnaEnvironment.default
}
