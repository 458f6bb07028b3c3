/*
 * Holds the onboarding screen's navigation LiveData for observers to watch, and the close code 0
 * that NavigationEvent wraps as a plain Int.
 */
package com.torsano.onboarding

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/** The onboarding screen's view model: a tap on start posts where the screen goes next. */
class OnboardingViewModel : ViewModel() {
    @JvmField
    val state = MutableLiveData<NavigationEvent>()

    /** Where start leads: the instructions close and the player behind them goes on. */
    @JvmField
    val navigation = NavigationEvent.CLOSE
}

class NavigationEvent(val navigation: Int) {
    companion object {
        const val CLOSE = 0
    }
}
