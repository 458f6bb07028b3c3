/*
 * Serializable wrapper for an external user ID, checked against an anonymous sentinel.
 */
package com.torsano.domain.entities

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

@Serializable
@Keep
data class UserInput @JvmOverloads constructor(val externalId: String) {
    fun isValid(): Boolean {
        // Data-class equality compares externalId, not identity.
        return this != ANON_USER
    }

    @Keep
    companion object {
        internal val ANON_USER = UserInput(externalId = "")
    }
}
