package com.selviren.mobile.sdk.api.component

import com.selviren.mobile.sdk.api.KlarnaProduct

/**
 * A component that serves its own products on its own.
 */
interface KlarnaSingleComponent : KlarnaComponent {
    val products: Set<KlarnaProduct>
}
