/*
 * Maps a client id and a staging flag to one of three environments.
 */
package com.selviren.mobile.sdk.core.util

import com.selviren.mobile.sdk.api.KlarnaEnvironment

/**
 * Works out the environment a client id belongs to.
 */
internal object EnvironmentUtil {
    /**
     * STAGING when asked for, PLAYGROUND for a test client id (one with `_test_` in it), else
     * PRODUCTION.
     */
    fun fromClientId(clientId: String, isStaging: Boolean): KlarnaEnvironment = when {
        // Checked first, so staging wins even for a test client id. "abc_TEST_x" without staging
        // gives PLAYGROUND, because the match ignores case.
        isStaging -> KlarnaEnvironment.STAGING
        clientId.contains("_test_", ignoreCase = true) -> KlarnaEnvironment.PLAYGROUND
        else -> KlarnaEnvironment.PRODUCTION
    }
}
