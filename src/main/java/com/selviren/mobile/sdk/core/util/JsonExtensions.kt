/*
 * Turns a list of strings into an org.json array.
 */
package com.selviren.mobile.sdk.core.util

import org.json.JSONArray

internal fun List<String>.toJsonArray(): JSONArray = JSONArray(this)
