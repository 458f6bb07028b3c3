/*
 * Lists the server environments with their base URLs; only production exists.
 */
package com.torsano.domain.entities

/** The stories API server the SDK talks to, unless a custom instance host is set. */
enum class Environment(val baseUrl: String) {
    PRODUCTION("https://content.torsano.com/"),
}
