package com.selviren.mobile.sdk.core.feature.internalbrowser.action.model

/**
 * Why the internal browser closed: its source asked, it reached a hide-on URL, or the user left it.
 */
internal enum class InternalBrowserCloseType { SOURCE, HIDE_ON_URL, USER }
