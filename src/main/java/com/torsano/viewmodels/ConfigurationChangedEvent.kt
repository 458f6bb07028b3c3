package com.torsano.viewmodels

import android.content.res.Configuration

/** The player's screen changed its configuration (a tablet turned). */
data class ConfigurationChangedEvent(val configuration: Configuration)
