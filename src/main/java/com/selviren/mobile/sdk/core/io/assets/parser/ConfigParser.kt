/*
 * Decodes the remote ConfigFile JSON and logs failedToParseConfig when decoding fails.
 */
package com.selviren.mobile.sdk.core.io.assets.parser

import com.selviren.mobile.sdk.core.io.configuration.model.ConfigFile

internal class ConfigParser : JsonAssetParser<ConfigFile>(ConfigFile.serializer(), "failedToParseConfig")
