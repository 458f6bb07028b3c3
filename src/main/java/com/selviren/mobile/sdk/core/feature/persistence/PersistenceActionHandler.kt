/*
 * Serves the persistence actions by turning get and put requests into calls on a
 * NativePersistenceController and wrapping each returned value in a response type. The controller
 * is read through WeakReferenceDelegate and may come back null. Each handler therefore checks it
 * first, and returns a failed Result when it is absent.
 */
package com.selviren.mobile.sdk.core.feature.persistence

import com.selviren.mobile.sdk.core.action.ActionHandler
import com.selviren.mobile.sdk.core.analytics.AnalyticsLoggerDelegate
import com.selviren.mobile.sdk.core.feature.persistence.action.model.GetDataRequest
import com.selviren.mobile.sdk.core.feature.persistence.action.model.GetDataResponse
import com.selviren.mobile.sdk.core.feature.persistence.action.model.PutDataRequest
import com.selviren.mobile.sdk.core.feature.persistence.action.model.PutDataResponse
import com.selviren.mobile.sdk.core.natives.persistence.NativePersistenceController
import com.selviren.mobile.sdk.core.util.WeakReferenceDelegate
import com.selviren.mobile.sdk.core.util.failureWithMessage

internal class PersistenceActionHandler(
    persistenceController: NativePersistenceController,
    analyticsLoggerDelegate: AnalyticsLoggerDelegate?
) : ActionHandler {

    /**
     * Declared nullable even though the constructor takes a non-null controller, because reads go
     * through the delegate; each handler copies it to a local and checks it.
     */
    private val persistenceController: NativePersistenceController? by WeakReferenceDelegate(persistenceController)

    override val analyticsLoggerDelegate: AnalyticsLoggerDelegate? by WeakReferenceDelegate(analyticsLoggerDelegate)

    /**
     * Used both for the analytics event and for the failed Result, so the sender and the analytics
     * see the same text.
     */
    private val nullControllerMessage = "NativePersistenceController is null"

    fun handleGetData(request: GetDataRequest): Result<GetDataResponse> {
        // The local shadows the property so the rest of the method uses a non-null value; the run
        // block returns from the method early, so nothing below runs without a controller.
        val persistenceController = persistenceController ?: run {
            sendMissingControllerEvent(nullControllerMessage, "handleGetData")
            return failureWithMessage(nullControllerMessage)
        }

        val setAuthorizationTokenResult = persistenceController.getStoredValue(request.key)
        // A failed lookup is passed on unchanged
        return setAuthorizationTokenResult.map { GetDataResponse(it) }
    }

    fun handlePutData(request: PutDataRequest): Result<PutDataResponse> {
        // Same guard as in handleGetData, naming this method in the missing-controller event.
        val persistenceController = persistenceController ?: run {
            sendMissingControllerEvent(nullControllerMessage, "handlePutData")
            return failureWithMessage(nullControllerMessage)
        }

        val result = persistenceController.putStoredValue(request.key, request.value)
        // A failed store is passed on unchanged
        return result.map { PutDataResponse(it) }
    }
}
