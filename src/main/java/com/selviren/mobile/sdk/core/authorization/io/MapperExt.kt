/*
 * Maps a sign-in tokenization response DTO onto the SDK's AuthorizationToken model.
 */
package com.selviren.mobile.sdk.core.authorization.io

import com.selviren.mobile.sdk.core.authorization.AuthorizationToken
import com.selviren.mobile.sdk.core.authorization.io.model.SignInTokenizationResponseDto

/**
 * Arguments are passed by position, so their order must match AuthorizationToken's constructor
 * parameters.
 */
internal fun SignInTokenizationResponseDto.toAuthorizationToken(): AuthorizationToken =
    AuthorizationToken(accessToken, refreshToken, idToken, expiresIn, scope, tokenType)
