package com.selviren.mobile.sdk.core.osm.di

import com.selviren.mobile.sdk.core.di.DependencyContainer
import com.selviren.mobile.sdk.core.integration.Integration

/**
 * The collaborators of one on-site messaging placement.
 */
internal class OSMDependencyContainer : DependencyContainer(Integration.OSM)
