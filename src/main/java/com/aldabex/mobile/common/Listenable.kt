/*
 * FTRMobileAuthenticator publishes its auth token through one of these, and any holder can also
 * call setValue.
 */
package com.aldabex.mobile.common

import com.aldabex.mobile.shared.Listener

/**
 * A value that listeners can observe.
 */
interface Listenable<T> {
    fun register(listener: Listener<T>)
    fun unregister(listener: Listener<T>)
    fun release()
    fun setValue(value: T)
}
