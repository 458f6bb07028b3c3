/*
 * Holds the parameters of one authorization session. `from` builds it with merged scopes and new
 * random nonce and state values. codeVerifier is the only mutable field and starts as null.
 */
package com.selviren.mobile.sdk.core.authorization

import com.selviren.mobile.sdk.core.util.RandomUtil

data class AuthorizationSessionData(
    val clientId: String?,
    val scope: String?,
    val market: String?,
    val locale: String?,
    val redirectUrl: String?,
    val funnelId: String?,
    val nonce: String?,
    val state: String?,
    val authorizationClientType: AuthorizationClientType,
    var codeVerifier: String?
) {
    companion object {
        fun from(
            clientId: String?,
            scope: String?,
            defaultScopes: List<String>,
            market: String?,
            locale: String?,
            redirectUrl: String?,
            funnelId: String?,
            authorizationClientType: AuthorizationClientType
        ) : AuthorizationSessionData {
            return AuthorizationSessionData(
                clientId = clientId,
                scope = mergeScopes(scope, defaultScopes),
                market = market,
                locale = locale,
                redirectUrl = redirectUrl,
                funnelId = funnelId,
                nonce = RandomUtil.UUID().toString(),
                state = RandomUtil.UUID().toString(),
                authorizationClientType = authorizationClientType,
                codeVerifier = null
            )
        }

        // Appends every default scope that the given scope does not already contain.
        fun mergeScopes(scope: String?, defaultScopes: List<String>): String {
            if (scope.isNullOrBlank()) {
                // A null or blank scope gives just the trimmed defaults joined by spaces, e.g.
                // ["openid", " email"] gives "openid email"; an empty list gives "".
                return defaultScopes.joinToString(" ") { it.trim() }
            }

            val sb = StringBuilder(scope.trim())
            if (defaultScopes.isNotEmpty()) {
                defaultScopes.forEach {
                    // This is a substring check on the whole string, so a default like "mail" is
                    // skipped when the scope holds "email"; e.g. scope "openid" with defaults
                    // ["openid", "profile"] gives "openid profile".
                    if (!sb.contains(it.trim())) {
                        sb.append(" ${it.trim()}")
                    }
                }
            }
            return sb.toString()
        }
    }
}
