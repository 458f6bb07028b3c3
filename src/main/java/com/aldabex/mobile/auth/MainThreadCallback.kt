/*
 * Wraps another callback so its onResult runs on the given dispatcher, for example to move the
 * result that FTRMobileAuthenticator delivers on an IO thread. Each call launches a new coroutine
 * for it.
 */
package com.aldabex.mobile.auth

import com.aldabex.mobile.auth.common.ContinuationCompatCallback
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Delivers the result to the wrapped callback on the given dispatcher.
 */
class MainThreadCallback<T>(
        private val callback: ContinuationCompatCallback<T>,
        private val dispatcher: CoroutineDispatcher
) : ContinuationCompatCallback<T> {
    override fun onResult(result: T, error: Throwable?) {
        CoroutineScope(dispatcher).launch { callback.onResult(result, error) }
    }
}
