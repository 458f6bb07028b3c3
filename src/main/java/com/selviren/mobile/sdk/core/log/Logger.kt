/*
 * Gives every object short error, warning and debug calls that pass the caller as the source to
 * the one ConsoleLogger and return what it returns. prependLogClassName turns "ready" from a
 * NativeFunctionsController into "NativeFunctionsController: ready".
 */
package com.selviren.mobile.sdk.core.log

/**
 * The SDK's one console logger; its level decides what the functions below write.
 */
internal val consoleLogger = ConsoleLogger()

internal fun Any.loge(message: String, throwable: Throwable? = null): String = consoleLogger.logError(this, message, throwable)

internal fun Any.logw(message: String, throwable: Throwable? = null): String = consoleLogger.logWarning(this, message, throwable)

internal fun Any.logd(message: String, throwable: Throwable? = null): String = consoleLogger.logDebug(this, message, throwable)

/**
 * These forms take the source explicitly and accept no throwable.
 */
internal fun loge(from: Any, message: String): String = consoleLogger.logError(from, message)

internal fun logd(from: Any, message: String): String = consoleLogger.logDebug(from, message)

/**
 * Names the class that logs in front of the message.
 */
internal fun prependLogClassName(from: Any, message: String): String = "${from.javaClass.simpleName}: $message"
