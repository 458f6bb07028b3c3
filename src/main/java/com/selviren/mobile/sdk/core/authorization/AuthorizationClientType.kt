package com.selviren.mobile.sdk.core.authorization

/**
 * PUBLIC clients prove the code with PKCE and exchange it here; CONFIDENTIAL clients get the code.
 */
enum class AuthorizationClientType { PUBLIC, CONFIDENTIAL }
