/*
 * Writes SDK messages to Android's Log under one tag, filtered by a logging level that several
 * sources compete to set. setLoggingLevel and clearRemoteLoggingLevel share currentModifier and
 * merchantLoggingLevel to decide whose level is in force. Each log method reads that level and
 * writes to Logcat only if the level allows it. It then returns a summary string that includes the
 * access level, or an empty string when it wrote nothing.
 */
package com.selviren.mobile.sdk.core.log

import android.util.Log
import com.selviren.mobile.sdk.api.KlarnaLoggingLevel
import com.selviren.mobile.sdk.core.DebugManager
import com.selviren.mobile.sdk.core.io.configuration.AccessLevel

@Suppress("TooManyFunctions")
internal class ConsoleLogger {

    /**
     * The access level changes only the returned summary strings, never what reaches Logcat.
     */
    private var accessLevel: AccessLevel = AccessLevel.Private

    private var loggingLevel: KlarnaLoggingLevel = KlarnaLoggingLevel.getDefault()

    /**
     * Records which source set loggingLevel; it starts at SDK, the source of the default level.
     */
    private var currentModifier: LogModifier = LogModifier.SDK

    fun getLoggingLevel(): KlarnaLoggingLevel {
        return loggingLevel
    }

    // The level the app chose last; it applies again once the remote configuration sets none.
    private var merchantLoggingLevel: KlarnaLoggingLevel? = null

    // A level set by a lower-ranked modifier cannot replace one set by a higher-ranked modifier.
    fun setLoggingLevel(loggingLevel: KlarnaLoggingLevel, modifier: LogModifier) {
        // The merchant's level is stored even when a higher-ranked modifier blocks it, so
        // clearRemoteLoggingLevel can restore it later.
        if (modifier == LogModifier.Merchant) merchantLoggingLevel = loggingLevel
        when {
            // Uses LogModifier's ordering; an equal rank passes, so a modifier can replace its own
            // earlier level.
            modifier < currentModifier -> Unit

            else -> {
                currentModifier = modifier
                this.loggingLevel = loggingLevel
            }
        }
    }

    /**
     * Drops the remote configuration's level: the app's level, else the SDK's default, applies again.
     */
    fun clearRemoteLoggingLevel() {
        // If the remote configuration does not own the current level, the call changes nothing.
        if (currentModifier != LogModifier.RemoteConfig) return
        currentModifier = if (merchantLoggingLevel != null) LogModifier.Merchant else LogModifier.SDK
        loggingLevel = merchantLoggingLevel ?: KlarnaLoggingLevel.getDefault()
    }

    fun logDebug(from: Any, message: String, e: Throwable? = null): String {
        val resultMessage = StringBuilder()
        // Debug, info and verbose output each need a debuggable app and exactly the Verbose level;
        // any other level suppresses them.
        if (DebugManager.isAppDebuggable && loggingLevel == KlarnaLoggingLevel.Verbose) {
            if (e != null) {
                Log.d(TAG, prependLogClassName(from, message), e)
            } else {
                Log.d(TAG, prependLogClassName(from, message))
            }
            resultMessage.append("debug, $accessLevel, $message")
        }
        // The summary omits the class-name prefix, for example "debug, Private, msg".
        return resultMessage.toString()
    }

    fun logInfo(from: Any, message: String, e: Throwable? = null): String {
        val resultMessage = StringBuilder()

        if (DebugManager.isAppDebuggable && loggingLevel == KlarnaLoggingLevel.Verbose) {
            if (e != null) {
                Log.i(TAG, prependLogClassName(from, message), e)
            } else {
                Log.i(TAG, prependLogClassName(from, message))
            }
            resultMessage.append("info, $accessLevel, $message")
        }
        return resultMessage.toString()
    }

    fun logVerbose(from: Any, message: String, e: Throwable? = null): String {
        val resultMessage = StringBuilder()
        if (DebugManager.isAppDebuggable && loggingLevel == KlarnaLoggingLevel.Verbose) {
            if (e != null) {
                Log.v(TAG, prependLogClassName(from, message), e)
            } else {
                Log.v(TAG, prependLogClassName(from, message))
            }
            resultMessage.append("verbose, $accessLevel, $message")
        }
        return resultMessage.toString()
    }

    fun logError(from: Any, message: String, e: Throwable? = null): String {
        val resultMessage = StringBuilder()
        // Errors and warnings appear at every level except Off, even in non-debuggable builds.
        if (loggingLevel != KlarnaLoggingLevel.Off) {
            if (e != null) {
                Log.e(TAG, prependLogClassName(from, message), e)
            } else {
                Log.e(TAG, prependLogClassName(from, message))
            }
            resultMessage.append("error, $accessLevel, $message")
        }
        return resultMessage.toString()
    }

    fun logWarning(from: Any, message: String, e: Throwable? = null): String {
        val resultMessage = StringBuilder()
        if (loggingLevel != KlarnaLoggingLevel.Off) {
            if (e != null) {
                Log.w(TAG, prependLogClassName(from, message), e)
            } else {
                Log.w(TAG, prependLogClassName(from, message))
            }
            resultMessage.append("warning, $accessLevel, $message")
        }
        return resultMessage.toString()
    }

    fun setAccessLevel(accessLevel: AccessLevel) {
        this.accessLevel = accessLevel
    }

    companion object {
        const val TAG = "KlarnaMobileSDK"
    }
}
