package com.selviren.mobile.sdk.api.signin

import com.selviren.mobile.sdk.api.component.KlarnaComponent

/**
 * The app's source of a tokenization id for sign-ins whose scope asks for payment tokenization.
 */
interface KlarnaSignInTokenizationCallback {
    /**
     * Asynchronous: the app gets the component and hands the tokenization id back by calling
     * completion.
     */
    fun onTokenization(component: KlarnaComponent, completion: (tokenizationId: String) -> Unit)
}
