/*
 * Checks the payments action state manager together with the map-to-action parser. An actionType
 * of AUTHORIZE maps to Authorize, and a map without actionType gives null. A fresh action reads
 * IDLE, and setting PENDING twice leaves it PENDING until it is set back to IDLE.
 */
package com.selviren.mobile.sdk.core.payments

import com.selviren.mobile.sdk.core.di.DependencyContainer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PaymentsActionStateTest {
    @Test
    fun actionsStartIdleAndARepeatedPendingStaysPending() {
        val manager = PaymentsActionStateManager(DependencyContainer())
        val action = mapOf("actionType" to "AUTHORIZE").parseActionType()!!
        assertEquals(PaymentsActions.Authorize, action)
        assertNull(emptyMap<String, String?>().parseActionType())
        assertEquals(PaymentsActionState.IDLE, manager.getActionState(action))

        // A repeated PENDING neither throws nor toggles the state back.
        manager.updateActionState(action, PaymentsActionState.PENDING)
        manager.updateActionState(action, PaymentsActionState.PENDING)
        assertEquals(PaymentsActionState.PENDING, manager.getActionState(action))
        manager.updateActionState(action, PaymentsActionState.IDLE)
        assertEquals(PaymentsActionState.IDLE, manager.getActionState(action))
    }
}
