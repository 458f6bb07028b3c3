package com.selviren.mobile.sdk.core.natives.browser

import android.content.Intent

/**
 * Listener for managing activity results.
 */
internal interface ActivityResultListener {
    /**
     * Called with the result of the started activity.
     *
     * @param resultCode The result code returned by the activity.
     * @param data The data used to convey the result.
     */
    fun onActivityResult(resultCode: Int, data: Intent?)

    /**
     * Called when the activity has failed to start
     */
    fun onActivityStartFailure(errorMessage: String?)

    /**
     * Called when the activity has been started for the result
     */
    fun onStartedActivityForResult()
}
