/*
 * eventHandler is a nullable var, so it may be unset or replaced, while products is read-only.
 */
package com.selviren.mobile.sdk.api.component

import com.selviren.mobile.sdk.api.KlarnaEventHandler
import com.selviren.mobile.sdk.api.KlarnaProduct

/**
 * A component that is one product on its own: it has its own event handler.
 */
interface KlarnaSingleComponent : KlarnaComponent {
    var eventHandler: KlarnaEventHandler?
    val products: Set<KlarnaProduct>
}
