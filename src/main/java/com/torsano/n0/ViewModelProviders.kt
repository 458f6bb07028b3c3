/*
 * Function objects that hand the activity's ViewModelStore, its default factory, and a resolved
 * theme to the code that builds view models.
 */
package com.torsano.n0

import android.content.Context
import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import com.torsano.config.ListViewConfig
import com.torsano.domain.entities.theme.builders.UiTheme

/** The view model wiring and theme of the SDK's own screens (link browser, instructions). */
class ViewModelStoreProvider(private val activity: ComponentActivity) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore = activity.viewModelStore
}

class ViewModelFactoryProvider(private val activity: ComponentActivity) : () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory = activity.defaultViewModelProviderFactory
}

class ThemeProvider(private val context: Context) : () -> UiTheme.ResolvedTheme {
    /**
     * Nothing is cached. Each invocation builds a new ListViewConfig and resolves it for the
     * context.
     */
    override fun invoke(): UiTheme.ResolvedTheme = ListViewConfig().resolve(context)
}
