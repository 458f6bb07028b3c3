/*
 * Gives the SDK's chrome clients a weakly held container and logs page console output at debug
 * level.
 */
package com.selviren.mobile.sdk.core.webview.clients

import android.webkit.ConsoleMessage
import android.webkit.WebChromeClient
import com.selviren.mobile.sdk.core.di.DependencyContainer
import com.selviren.mobile.sdk.core.log.logd
import com.selviren.mobile.sdk.core.util.WeakReferenceDelegate

/**
 * Base of the SDK's chrome clients: writes the pages' console to the SDK's debug log.
 */
internal open class BaseComponentWebChromeClient(dependencyContainer: DependencyContainer?) : WebChromeClient() {
    /**
     * Reads null once the container has been collected, so subclasses must handle null.
     */
    val dependencyContainer: DependencyContainer? by WeakReferenceDelegate(dependencyContainer)

    override fun onConsoleMessage(consoleMessage: ConsoleMessage?): Boolean {
        // Logs the level, text, source and line of each console message.
        consoleMessage?.let { logd("console ${it.messageLevel()}: ${it.message()} (${it.sourceId()}:${it.lineNumber()})") }
        // The default handler returns false, so the WebView still handles the message in its usual
        // way.
        return super.onConsoleMessage(consoleMessage)
    }
}
