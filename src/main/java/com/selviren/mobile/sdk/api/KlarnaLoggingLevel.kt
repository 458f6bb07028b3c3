/*
 * getDefault is Error, so with no setting, errors and warnings are still logged.
 */
package com.selviren.mobile.sdk.api

/**
 * How much the SDK writes to the console: Off writes nothing, Error errors and warnings, Verbose all.
 */
enum class KlarnaLoggingLevel {
    Off, Error, Verbose;

    companion object {
        fun getDefault(): KlarnaLoggingLevel = Error
    }
}
