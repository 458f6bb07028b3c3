/*
 * Serializable enum with no serial names, so its JSON form is the constant's name as written, such
 * as "IN_APP".
 */
package com.torsano.domain.settings.entities

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

/** What a client ad's action opens: a link in the app, a store page or a web page. */
@Keep
@Serializable
enum class ActionType {
    IN_APP,
    STORE,
    WEB,
}
