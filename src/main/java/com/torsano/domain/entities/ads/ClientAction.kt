package com.torsano.domain.entities.ads

import androidx.annotation.Keep
import com.torsano.domain.settings.entities.ActionType
import kotlinx.serialization.Serializable

/**
 * urlOrStoreId holds a URL for IN_APP and WEB actions and a store id for STORE, as the factories
 * below set it.
 */
@Serializable
@Keep
data class ClientAction(
    val type: ActionType,
    val text: String? = null,
    val urlOrStoreId: String? = null
) {
    @Keep
    companion object {
        /**
         * Default text for the factories; passing null explicitly still yields a null text, since
         * the parameter is nullable.
         */
        private const val defaultActionText = "ad action"
        /**
         * A convenience method for creating in-app actions.
         */
        fun createInAppAction(url: String, text: String? = defaultActionText): ClientAction {
            return ClientAction(type = ActionType.IN_APP, text = text, urlOrStoreId = url)
        }

        /**
         * A convenience method for creating store-related actions.
         */
        fun createStoreAction(
            playStoreId: String,
            text: String? = defaultActionText
        ): ClientAction {
            return ClientAction(type = ActionType.STORE, text = text, urlOrStoreId = playStoreId)
        }

        /**
         * A convenience method for creating web actions.
         * @param url - the url the action opens
         */
        fun createWebAction(
            url: String,
            text: String? = defaultActionText
        ): ClientAction {
            return ClientAction(type = ActionType.WEB, text = text, urlOrStoreId = url)
        }
    }
}
