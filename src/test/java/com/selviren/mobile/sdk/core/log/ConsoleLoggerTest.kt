/*
 * Checks that the console logger returns and prints a message only when its current level allows
 * it. It also checks that a level set by one source can be replaced only by a source of higher
 * rank. The application is handed to the SDK before the logger is built.
 */
package com.selviren.mobile.sdk.core.log

import android.content.pm.ApplicationInfo
import com.selviren.mobile.sdk.api.KlarnaLoggingLevel
import com.selviren.mobile.sdk.api.KlarnaMobileSDKCommon
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class ConsoleLoggerTest {

    @Test
    fun logsObeyTheLevel() {
        val application = RuntimeEnvironment.getApplication()
        // The app is marked debuggable before the logger exists. From that starting level, errors
        // come back as "level, Private, message" text while debug calls return an empty string.
        application.applicationInfo.flags = application.applicationInfo.flags or ApplicationInfo.FLAG_DEBUGGABLE
        KlarnaMobileSDKCommon.application = application
        val logger = ConsoleLogger()

        assertEquals("error, Private, broken", logger.logError(this, "broken"))
        assertEquals("", logger.logDebug(this, "detail"))

        logger.setLoggingLevel(KlarnaLoggingLevel.Verbose, LogModifier.Merchant)
        assertEquals("debug, Private, detail", logger.logDebug(this, "detail"))
        // The printed line starts with the caller's simple class name, because the test object
        // itself is passed as the caller.
        assertEquals("ConsoleLoggerTest: detail", ShadowLog.getLogsForTag(ConsoleLogger.TAG).last().msg)

        // A lower-ranked modifier cannot replace the app's level; a higher one can.
        logger.setLoggingLevel(KlarnaLoggingLevel.Off, LogModifier.SDK)
        assertEquals(KlarnaLoggingLevel.Verbose, logger.getLoggingLevel())
        logger.setLoggingLevel(KlarnaLoggingLevel.Off, LogModifier.RemoteConfig)
        assertEquals("", logger.logError(this, "broken"))
        assertEquals("", logger.logWarning(this, "odd"))
    }
}
