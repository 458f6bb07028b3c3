/*
 * Holds a nullable value and pushes it to registered listeners. Each setValue call delivers the
 * new value to every listener, and a newly registered listener immediately gets the current value
 * if one is set. Every method synchronizes on the instance, and listeners are called while that
 * lock is held.
 */
package com.aldabex.mobile.common

import com.aldabex.mobile.shared.Listener

internal class ListenableVariable<T>(value: T?): Listenable<T> {

    private val listeners: MutableSet<Listener<T>> = hashSetOf()
    private var value: T? = value

    @Synchronized
    fun getValue(): T? = value

    @Synchronized
    override fun register(listener: Listener<T>) {
        // Only a listener that was not already registered gets the current value, so registering
        // twice does not deliver it twice.
        if (listeners.add(listener)) {
            value?.let { listener.onDataReceived(it) }
        }
    }

    @Synchronized
    override fun release() {
        listeners.clear()
        // After release, new registrations receive nothing until setValue is called again.
        value = null
    }

    @Synchronized
    override fun setValue(value: T) {
        this.value = value
        listeners.forEach { it.onDataReceived(value) }
    }

    @Synchronized
    override fun unregister(listener: Listener<T>) {
        listeners.remove(listener)
    }
}
