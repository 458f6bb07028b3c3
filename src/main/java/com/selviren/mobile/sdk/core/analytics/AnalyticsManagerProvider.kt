/*
 * Returns the container's manager, or else one process-wide default when there is no container or
 * it provides no manager.
 */
package com.selviren.mobile.sdk.core.analytics

import com.selviren.mobile.sdk.api.component.KlarnaComponent
import com.selviren.mobile.sdk.core.di.DependencyContainer

/**
 * Shared by every caller without a manager, so they also share its level, its lists and its
 * history.
 */
private val defaultAnalyticsManager = AnalyticsManager()

/**
 * The analytics manager of a container; components started by the system (the receiver
 * activities) have none and share the default one.
 */
internal fun b(dependencyContainer: DependencyContainer?, component: KlarnaComponent?): AnalyticsManager =
    dependencyContainer?.provideAnalyticsManager() ?: defaultAnalyticsManager
