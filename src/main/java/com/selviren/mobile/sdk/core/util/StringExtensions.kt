/*
 * Holds small string helpers for lower-casing, masking, instance ids, failures and trimming.
 */
package com.selviren.mobile.sdk.core.util

import java.util.Locale

/**
 * A fixed English locale stops device locales from changing letters; under Turkish rules, "TITLE"
 * would lower-case to a dotless "tıtle".
 */
internal fun String.toLowerCaseEN(): String = lowercase(Locale.ENGLISH)

/**
 * Keeps the first three characters of a value that may be private and stars out the rest.
 */
internal fun String?.maskAsSensitive(): String? = this?.let { it.take(3) + "*".repeat((it.length - 3).coerceAtLeast(0)) }

/**
 * An id that tells instances apart for as long as they live.
 */
internal fun Any.getInstanceID(): String = Integer.toHexString(System.identityHashCode(this))

/**
 * The failure wraps a plain Throwable carrying the message.
 */
internal fun <T> failureWithMessage(message: String): Result<T> = Result.failure(Throwable(message))

/**
 * The text without the [char]s it ends with.
 */
internal fun String.dropTrailing(char: Char): String = trimEnd(char)
