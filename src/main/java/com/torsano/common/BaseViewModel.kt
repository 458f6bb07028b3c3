/*
 * Gives the SDK's view models static access to the logging service.
 */
package com.torsano.common

import androidx.lifecycle.ViewModel
import com.torsano.di.AppComponentHolder
import com.torsano.logging.LoggingService

/** The SDK's view models, with the SDK's log. */
abstract class BaseViewModel : ViewModel() {
    companion object {
        /**
         * Static for Java callers, and fetched again on each call.
         */
        @JvmStatic
        fun getLoggingService(): LoggingService = AppComponentHolder.get().loggingService()
    }
}
