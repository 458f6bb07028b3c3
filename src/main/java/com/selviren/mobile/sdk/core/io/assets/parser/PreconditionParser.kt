/*
 * Decodes a Precondition JSON asset and logs failedToParsePrecondition when decoding fails.
 */
package com.selviren.mobile.sdk.core.io.assets.parser

import com.selviren.mobile.sdk.core.io.assets.base.Precondition

internal class PreconditionParser : JsonAssetParser<Precondition>(Precondition.serializer(), "failedToParsePrecondition")
