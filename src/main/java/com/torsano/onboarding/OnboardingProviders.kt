/*
 * Factories the onboarding activity uses for its close observer, data source, background colour
 * and a fixed colour. Each reads the activity's state only when invoked.
 */
package com.torsano.onboarding

import android.graphics.Color
import androidx.lifecycle.Observer
import com.torsano.config.ListViewConfig
import com.torsano.datasource.DatasourceManager
import com.torsano.ui.onboarding.OnboardingActivity

/** OnboardingActivity's companion; the instructions are started by an Intent. */
class OnboardingCompanion

/** Closes the instructions when start is tapped. */
class StateObserverProvider(private val activity: OnboardingActivity) : () -> Observer<NavigationEvent> {
    override fun invoke() = Observer<NavigationEvent> { event ->
        if (event.navigation == NavigationEvent.CLOSE) activity.finish()
    }
}

class DataSourceProvider(private val activity: OnboardingActivity) : () -> DatasourceManager {
    override fun invoke(): DatasourceManager = activity.datasourceManager
}

class BackgroundProvider(private val activity: OnboardingActivity) : () -> Int {
    /**
     * Reading value initializes the lazy theme if needed. The cast requires it to hold a
     * ListViewConfig, which is then resolved for the activity's current mode.
     */
    override fun invoke(): Int = (activity.themeLazy.value as ListViewConfig).resolve(activity).colors.backgroundColor
}

object ColorProvider : () -> Int {
    /**
     * Always transparent, whatever the theme.
     */
    override fun invoke(): Int = Color.TRANSPARENT
}
