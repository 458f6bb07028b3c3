/*
 * One method that takes the whole reply, including its receiver and message id.
 */
package com.selviren.mobile.sdk.core.action

/**
 * Delivers a reply back into the web view that sent the request.
 */
internal interface ActionMessageSender {
    fun sendMessage(message: ActionMessage)
}
