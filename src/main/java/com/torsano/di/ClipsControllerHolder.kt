package com.torsano.di

import com.torsano.transition.ReturnViewState
import javax.inject.Provider

/** What a clips list reads from its collection's scope. */
interface ClipsControllerHolder {
    val returnViewSync: Provider<ReturnViewState>
    val clipsDelegate: Provider<*>
}
