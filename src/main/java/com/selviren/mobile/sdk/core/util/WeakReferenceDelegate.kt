/*
 * Lets a property refer to a view or container without keeping it from garbage collection.
 */
package com.selviren.mobile.sdk.core.util

import java.lang.ref.WeakReference
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * A property that holds its value weakly: it reads null once the value has been collected.
 */
internal class WeakReferenceDelegate<T>(value: T? = null) : ReadWriteProperty<Any?, T?> {
    private var reference = WeakReference(value)

    override fun getValue(thisRef: Any?, property: KProperty<*>): T? = reference.get()

    override fun setValue(thisRef: Any?, property: KProperty<*>, value: T?) {
        // Each set wraps the value in a new WeakReference; setting null clears the property.
        reference = WeakReference(value)
    }
}
