/*
 * Tracks a lifecycle state for each payments action. Every action starts at IDLE, and callers
 * overwrite the state under a lock on the state map. If an action that is already PENDING is set
 * to PENDING again, the manager logs a warning and, when the container is still reachable, sends a
 * pending-request analytics event before storing the new state.
 */
package com.selviren.mobile.sdk.core.payments

import com.selviren.mobile.sdk.core.analytics.Analytics
import com.selviren.mobile.sdk.core.analytics.extensions.createEvent
import com.selviren.mobile.sdk.core.di.DependencyContainer
import com.selviren.mobile.sdk.core.log.loge
import com.selviren.mobile.sdk.core.log.logw
import com.selviren.mobile.sdk.core.payments.analytics.payload.PaymentActionPayload
import com.selviren.mobile.sdk.core.util.WeakReferenceDelegate
import com.selviren.mobile.sdk.core.util.toLowerCaseEN

internal class PaymentsActionStateManager(dependencyContainer: DependencyContainer) {

    /**
     * This is held weakly, so it can read as null once the container is collected; the analytics
     * call below uses safe calls and is skipped in that case.
     */
    val dependencyContainer by WeakReferenceDelegate(dependencyContainer)

    /**
     * The map is seeded with IDLE for every entry of inOrder, so a lookup for any action starts
     * out with a value.
     */
    private val states: MutableMap<PaymentsActions, PaymentsActionState> =
        mutableMapOf<PaymentsActions, PaymentsActionState>().apply {
            PaymentsActions.inOrder.forEach {
                this[it] = PaymentsActionState.IDLE
            }
        }

    fun updateActionState(action: PaymentsActions, newState: PaymentsActionState) {
        synchronized(states) {
            try {
                // An action with no entry in the map is ignored rather than inserted.
                val oldState = this.states[action] ?: return
                val pendingState = PaymentsActionState.PENDING

                // If old state and new state were pending at same time, then it means developer called Klarna's action while
                // result from previous action is still pending.
                if (oldState == pendingState && newState == pendingState) {
                    logw("Klarna's ${action.type.toLowerCaseEN()}() method was called multiple times while its result is pending.")

                    dependencyContainer?.provideAnalyticsManager()?.logAnalyticEvent(
                        Analytics.Event.PAYMENT_ACTION_REQUEST_PENDING.createEvent().add(
                            PaymentActionPayload.create(
                                action
                            )
                        )
                    )
                }

                this.states[action] = newState
            } catch (error: Throwable) {
                loge("Failed to update action state. Error: ${error.message}")
            }
        }
    }

    /**
     * This read does not take the lock that updateActionState holds while writing.
     */
    internal fun getActionState(action: PaymentsActions): PaymentsActionState? {
        return this.states[action]
    }
}
