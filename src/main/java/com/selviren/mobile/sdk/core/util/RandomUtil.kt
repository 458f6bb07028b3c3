/*
 * Supplies fresh random UUIDs.
 */
package com.selviren.mobile.sdk.core.util

import java.util.UUID

internal object RandomUtil {
    fun UUID(): UUID = java.util.UUID.randomUUID()
}
