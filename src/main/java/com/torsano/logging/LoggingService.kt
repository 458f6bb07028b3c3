package com.torsano.logging

import android.util.Log

/** The SDK's log: writes to the Android log only while [enabled]. */
class LoggingService {
    var enabled: Boolean = false

    fun log(message: String, category: String = "Storyteller", throwable: Throwable? = null) {
        if (enabled) Log.d(category, message, throwable)
    }
}
