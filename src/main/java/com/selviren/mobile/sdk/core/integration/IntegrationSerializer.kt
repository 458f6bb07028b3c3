/*
 * Converts Integration values to and from a JSON object with name, sdkName and deprecated fields.
 * Decoding reads only name and deprecated, and picks the Integration subtype by matching name
 * against the IntegrationName values. Encoding writes all three fields from the value. Both
 * directions cast to the Json-specific decoder or encoder, so this serializer works only with the
 * kotlinx Json format.
 */
package com.selviren.mobile.sdk.core.integration

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.descriptors.element
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.json.JsonDecoder
import kotlinx.serialization.json.JsonEncoder
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.boolean
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

internal class IntegrationSerializer : KSerializer<Integration> {

    override val descriptor: SerialDescriptor = buildClassSerialDescriptor("Integration") {
        element<String>("name")
        element<String>("sdkName")
        element<Boolean>("deprecated")
    }

    override fun deserialize(decoder: Decoder): Integration {
        // The cast fails with ClassCastException under any non-Json format, and jsonObject throws
        // if the decoded element is not an object.
        val jsonObject = (decoder as JsonDecoder).decodeJsonElement().jsonObject
        val name = jsonObject["name"]?.jsonPrimitive?.content ?: throw IllegalArgumentException("Integration name is missing")
        // A missing deprecated key defaults to false, while a value that is not a boolean literal
        // makes boolean throw.
        val deprecated = jsonObject["deprecated"]?.jsonPrimitive?.boolean ?: false

        // Only Payments, Hybrid and Checkout take the deprecated flag. The other names map to
        // singletons, and the flag read from the input is dropped for them.
        return when (name) {
            Integration.IntegrationName.PAYMENTS.value       -> Integration.Payments(deprecated)
            Integration.IntegrationName.HYBRID.value         -> Integration.Hybrid(deprecated)
            Integration.IntegrationName.CHECKOUT.value       -> Integration.Checkout(deprecated)
            Integration.IntegrationName.OSM.value            -> Integration.OSM
            Integration.IntegrationName.POST_PURCHASE.value  -> Integration.PostPurchase
            Integration.IntegrationName.STANDALONE_WEBVIEW.value -> Integration.StandaloneWebView
            Integration.IntegrationName.EXPRESS_BUTTON.value -> Integration.ExpressButton
            Integration.IntegrationName.EXPRESS_CHECKOUT.value -> Integration.ExpressCheckout
            Integration.IntegrationName.SIGN_IN.value        -> Integration.SignIn
            Integration.IntegrationName.SIGN_IN_BUTTON.value -> Integration.SignInButton
            Integration.IntegrationName.KLARNA_NETWORK.value -> Integration.KlarnaNetwork
            else -> throw IllegalArgumentException("Unknown integration name: $name")
        }
    }

    /**
     * Writes all three keys and takes sdkName from the value, although deserialize never reads
     * sdkName back.
     */
    override fun serialize(encoder: Encoder, value: Integration) {
        val jsonObject = JsonObject(
            mapOf(
                "name" to JsonPrimitive(value.name.value),
                "sdkName" to JsonPrimitive(value.sdkName.value),
                "deprecated" to JsonPrimitive(value.deprecated)
            )
        )
        (encoder as JsonEncoder).encodeJsonElement(jsonObject)
    }
}
