/*
 * Pairs the uri being prepared with its context, which unbind reads back to unbind the service.
 */
package com.selviren.mobile.sdk.core.natives.browser.customtabs.service

import android.content.Context
import android.net.Uri
import com.selviren.mobile.sdk.core.util.WeakReferenceDelegate

internal class ServiceBinding(
    context: Context,
    val uri: Uri,
) {
    val context by WeakReferenceDelegate(context)
}
