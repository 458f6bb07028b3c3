/*
 * A fun interface, so Kotlin callers can register a lambda.
 */
package com.aldabex.mobile.shared

/**
 * Receives the values of a Listenable.
 */
fun interface Listener<T> {
    fun onDataReceived(data: T)
}
