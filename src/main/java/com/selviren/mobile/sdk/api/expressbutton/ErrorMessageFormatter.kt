/*
 * Appends to the given builder itself. With no message the class name is used, e.g. "Failed:
 * java.lang.IllegalStateException".
 */
package com.selviren.mobile.sdk.api.expressbutton

/**
 * Builds a log message from a prefix and what a throwable tells.
 */
internal object ErrorMessageFormatter {
    fun format(error: Throwable, prefix: StringBuilder): String =
        prefix.append(error.message ?: error.javaClass.name).toString()
}
