/*
 * Declares one method; an implementer may return null when it has no messenger.
 */
package com.selviren.mobile.sdk.core.feature

import com.selviren.mobile.sdk.core.action.ActionMessenger

/**
 * A native feature that web pages drive through the messenger it provides.
 */
internal interface FeatureActionController {
    fun provideActionMessenger(): ActionMessenger?
}
