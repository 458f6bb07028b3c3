package com.selviren.mobile.sdk.activity

/**
 * Ends an error message with what a throwable tells of itself.
 */
internal object ErrorMessageBuilder {
    fun buildErrorMessage(throwable: Throwable, prefix: StringBuilder): String =
        prefix.append(throwable.message ?: throwable.javaClass.name).toString()
}
