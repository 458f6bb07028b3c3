/*
 * Wires the SDK's services into one graph of providers, each built lazily on first get and then
 * reused. Providers reach each other through their lambdas, so the network stack, prefs, caches,
 * image loading and data sources are built in dependency order. ComponentRegistry holds the graph
 * and the default data source, and AppComponentHolder.get reads it from there, so both must be set
 * before any service is used.
 */
package com.torsano.di

import android.app.Application
import android.content.Context
import com.squareup.picasso.Cache
import com.squareup.picasso.LruCache
import com.squareup.picasso.Picasso
import com.torsano.common.LinkNavigator
import com.torsano.common.LinkNavigatorImpl
import com.torsano.debug.DebugTools
import com.torsano.events.ScreenEventsSource
import com.torsano.clips.Clip
import com.torsano.transition.ReturnViewState
import com.torsano.ui.list.controller.ClipsControllerManager
import com.torsano.d2.ApiKeyInterceptor
import com.torsano.d2.StorytellerApi
import com.torsano.data.DataSource
import com.torsano.datasource.DatasourceManager
import com.torsano.g2.UserAttributesPrefs
import com.torsano.interaction.InteractionService
import com.torsano.interaction.InteractionServiceImpl
import com.torsano.logging.LoggingService
import com.torsano.media.MediaCoordinator
import com.torsano.player.ClipImageLoader
import com.torsano.n1.SettingsService
import com.torsano.preferences.PrefsService
import com.torsano.preferences.SharedPrefsService
import com.torsano.scope.ControllerScope
import com.torsano.x1.ActivityRepository
import com.torsano.x1.ActivityRepositoryImpl
import com.torsano.x1.ActivityStatusStoreImpl
import com.torsano.x1.ReadStatusRepositoryImpl
import com.torsano.x1.StatusCacheImpl
import com.torsano.x1.StatusStoreImpl
import javax.inject.Provider
import kotlinx.coroutines.CoroutineScope

/** The SDK's component graph: one instance of each service, made on first use. */
class AppComponent(module: AppModule, val context: Context) {
    /**
     * One scope, made once by the module and shared by every service that takes it.
     */
    @JvmField val storytellerScope: Provider<CoroutineScope> = single { module.provideScope() }
    @JvmField val loggingService: Provider<LoggingService> = single { LoggingService() }
    @JvmField val prefsService: Provider<PrefsService> = single { SharedPrefsService() }
    @JvmField val apiKeyInterceptor: Provider<ApiKeyInterceptor> = single { ApiKeyInterceptor(prefsService.get()) }
    /**
     * The HTTP client carries the key interceptor, and the API and the interceptor get the same
     * prefs instance.
     */
    @JvmField val storytellerApi: Provider<StorytellerApi> = single {
        StorytellerApi(module.provideHttpClient(apiKeyInterceptor.get()), module.provideJson(), prefsService.get())
    }
    @JvmField val settingsService: Provider<SettingsService> = single { SettingsService(storytellerApi.get(), loggingService()) }
    @JvmField val interactionService: Provider<InteractionService> = single { InteractionServiceImpl() }
    @JvmField val userAttributesPrefs: Provider<UserAttributesPrefs> = single {
        // A private preferences file of its own for user attributes.
        UserAttributesPrefs(context.getSharedPreferences("StorytellerUserAttributes", Context.MODE_PRIVATE))
    }
    @JvmField val readStatusRepository: Provider<ReadStatusRepositoryImpl> = single { ReadStatusRepositoryImpl() }
    @JvmField val activityRepository: Provider<ActivityRepository> = single { ActivityRepositoryImpl() }
    @JvmField val statusStore: Provider<StatusStoreImpl> = single { StatusStoreImpl() }
    @JvmField val statusCache: Provider<StatusCacheImpl> = single { StatusCacheImpl() }
    @JvmField val activityStatusStore: Provider<ActivityStatusStoreImpl> = single { ActivityStatusStoreImpl() }
    @JvmField val bigCache: Provider<Cache> = single { LruCache(context) }
    @JvmField val bigTileCache: Provider<Cache> = single { LruCache(context) }
    @JvmField val fastLruCache: Provider<Cache> = single { LruCache(context) }
    /**
     * fastLruCache is the memory cache Picasso is built with.
     */
    @JvmField val picassoProvider: Provider<Picasso> = single { Picasso.Builder(context).memoryCache(fastLruCache.get()).build() }
    @JvmField val debugTools: Provider<DebugTools> = single { DebugTools() }
    @JvmField val linkNavigator: Provider<LinkNavigator> = single { LinkNavigatorImpl(storytellerScope.get()) }
    @JvmField val screenEvents: Provider<ScreenEventsSource> = single { ScreenEventsSource(context) }
    @JvmField val mediaCoordinatorProvider: Provider<MediaCoordinator> = single { MediaCoordinator(context) }
    @JvmField val imageLoaderProvider: Provider<ClipImageLoader> = single { ClipImageLoader(picassoProvider.get()) }
    @JvmField val clipsControllerManager: Provider<ClipsControllerManager> = single {
        // Loads a list's clips by id from the API and wraps each one in Clip.
        ClipsControllerManager(context.applicationContext as Application, storytellerScope.get(), picassoProvider.get(), datasourceManager()) { id ->
            storytellerApi.get().clips(id).clips.map(::Clip)
        }
    }
    /**
     * Each new data-source id gets a DataSource built on the shared API, settings and scope; it is
     * private, so callers go through datasourceManager().
     */
    private val datasourceManager = single {
        DatasourceManager { id -> DataSource(id, storytellerApi.get(), settingsService.get(), storytellerScope.get()) }
    }
    /** The data source that the content provider made at app start, for stories opened by id. */
    @JvmField val singleStoryDataSource: Provider<ControllerScope> = Provider { ComponentRegistry.defaultDataSource }

    fun loggingService(): LoggingService = loggingService.get()

    fun datasourceManager(): DatasourceManager = datasourceManager.get()

    /**
     * lazy's default synchronized mode builds each instance once even when threads race for it.
     * The lambdas read other providers at get time, so declaration order does not matter as long
     * as nothing is got during construction.
     */
    private fun <T> single(create: () -> T): Provider<T> {
        val instance by lazy(create)
        return Provider { instance }
    }
}

/** What a data-source scope gives its holders. */
interface ClipsControllerHolder {
    fun dataSource(): DataSource

    /** Where the scope's lists return to from the player. */
    val returnViewSync: Provider<ReturnViewState>

    /** What tells a clips list's delegate how its collection loads. */
    val clipsDelegate: Provider<*>
}

/** Holds the component that [com.torsano.device.contentprovider.StorytellerContentProvider] builds at app start. */
object ComponentRegistry {
    /**
     * lateinit: reading it before it is set throws UninitializedPropertyAccessException.
     */
    lateinit var component: AppComponent
    lateinit var defaultDataSource: ControllerScope
}

/** Where the SDK's code reads the component from. */
object AppComponentHolder {
    /**
     * Throws until the component is set in ComponentRegistry.
     */
    @JvmStatic
    fun get(): AppComponent = ComponentRegistry.component
}
