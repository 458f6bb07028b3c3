/*
 * Names the SDK's assets, each data asset followed by its preconditions JSON. Persisted file names
 * use an sdk_ prefix with underscores, and bundled paths sit under sdk/. For example, Config maps
 * to sdk_config.json and sdk/config.json.
 */
package com.selviren.mobile.sdk.core.io.assets.base

/**
 * Each asset's file name in the app's files directory and its path among the bundled assets.
 */
internal enum class KlarnaAssetName(val fileName: String, val resourceName: String) {
    Config("sdk_config.json", "sdk/config.json"),
    ConfigPreconditions("sdk_config_preconditions.json", "sdk/config_preconditions.json"),
    InitScript("sdk_init_script.js", "sdk/init_script.js"),
    InitScriptPreconditions("sdk_init_script_preconditions.json", "sdk/init_script_preconditions.json"),
    MessageBridge("sdk_message_bridge.js", "sdk/message_bridge.js"),
    /**
     * Unlike its neighbours, this constant is in upper snake case, and code refers to it by that
     * name.
     */
    PERSISTED_MESSAGE_BRIDGE_PRECONDITIONS("sdk_message_bridge_preconditions.json", "sdk/message_bridge_preconditions.json"),
    PaymentsWrapper("sdk_payments_wrapper.html", "sdk/payments_wrapper.html"),
    PaymentsWrapperPreconditions("sdk_payments_wrapper_preconditions.json", "sdk/payments_wrapper_preconditions.json"),
    PostPurchaseWrapper("sdk_postpurchase_wrapper.html", "sdk/postpurchase_wrapper.html"),
    PostPurchaseWrapperPreconditions("sdk_postpurchase_wrapper_preconditions.json", "sdk/postpurchase_wrapper_preconditions.json")
}
