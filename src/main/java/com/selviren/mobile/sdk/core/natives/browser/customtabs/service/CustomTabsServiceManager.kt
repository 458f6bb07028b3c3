/*
 * Binds to the default Custom Tabs browser service and builds a session-tied intent for one uri at
 * a time. prepare stores the context and uri, then bindService connects. On connection, the client
 * gives a session with a state-tracking callback, the intent is built, and completion(true) runs.
 * launch opens that intent, and unbind or a service disconnect tears everything down through
 * reset. A second prepare is refused until unbind clears the binding.
 */
package com.selviren.mobile.sdk.core.natives.browser.customtabs.service

import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.net.Uri
import androidx.browser.customtabs.CustomTabsClient
import androidx.browser.customtabs.CustomTabsIntent
import androidx.browser.customtabs.CustomTabsServiceConnection
import androidx.browser.customtabs.CustomTabsSession
import com.selviren.mobile.sdk.core.log.loge
import com.selviren.mobile.sdk.core.natives.browser.customtabs.CustomTabsState
import com.selviren.mobile.sdk.core.natives.browser.customtabs.callback.StateTrackingCustomTabsCallback
import com.selviren.mobile.sdk.core.util.platform.CustomTabsUtil

internal class CustomTabsServiceManager {

    private var connection: CustomTabsServiceConnection? = null
    private var client: CustomTabsClient? = null
    private var session: CustomTabsSession? = null
    private var callback: StateTrackingCustomTabsCallback? = null
    var customTabsIntent: CustomTabsIntent? = null
        private set
    var binding: ServiceBinding? = null
        private set

    val launchState: CustomTabsState
        get() {
            // Without a callback, whether before a session exists or after reset, the state reads
            // as PREPARED.
            return callback?.getState() ?: CustomTabsState.PREPARED
        }

    private fun getOrCreateSession(): CustomTabsSession? {
        // An existing session is reused; otherwise a connected client is needed, and without one
        // the result is null.
        return session ?: client?.let { client ->
            callback = StateTrackingCustomTabsCallback()
            session = client?.newSession(callback)
            session
        } ?: run {
            session = null
            null
        }
    }

    private fun createIntent(): CustomTabsIntent? {
        val session = getOrCreateSession()
        if (session == null) {
            loge("CustomTabsSession is null, cannot create intent")
            return null
        }
        val binding = binding
        if (binding == null) {
            loge("CustomTabsServiceBinding is null, cannot create intent")
            return null
        }
        // The intent is cached for the service launch path and is cleared only by reset.
        customTabsIntent = buildIntent(session, binding.uri)
        return customTabsIntent
    }

    private fun buildIntent(session: CustomTabsSession, uri: Uri): CustomTabsIntent {
        val builder = CustomTabsUtil.customTabsIntentBuilder()
        builder.setSession(session)
        val intent = builder.build()
        intent.intent.setData(uri)

        return intent
    }

    fun prepare(
        context: Context,
        uri: Uri,
        completion: (Boolean) -> Unit
    ) {
        // While a binding exists, prepare is refused; only reset clears the binding.
        this.binding?.let {
            loge("CustomTabsServiceBinding is already set, cannot prepare")
            return completion(false)
        }
        this.binding = ServiceBinding(context, uri)
        bindService(context, completion)
    }

    fun launch(activity: Activity) {
        val uri = binding?.uri
        if (uri == null) {
            loge("Uri is null, cannot show")
            return
        }
        customTabsIntent?.let { customTabsIntent ->
            callback?.markLaunched()
            customTabsIntent.launchUrl(activity, uri)
        } ?: loge("CustomTabsIntent is null, cannot show")
    }

    fun bindService(
        context: Context,
        completion: (Boolean) -> Unit
    ) {
        // A client that is already present means a connection is live, so this call reports
        // failure instead of binding twice.
        if (client != null) {
            return completion(false)
        }
        val connection = object : CustomTabsServiceConnection() {
            override fun onBindingDied(name: ComponentName?) {
                super.onBindingDied(name)
                // ignored
            }

            override fun onCustomTabsServiceConnected(name: ComponentName, client: CustomTabsClient) {
                this@CustomTabsServiceManager.client = client
                createIntent()
                // This reports true even when createIntent returned null, so callers check
                // customTabsIntent themselves.
                completion(true)
            }

            override fun onNullBinding(name: ComponentName?) {
                super.onNullBinding(name)
                // ignored
            }

            override fun onServiceDisconnected(name: ComponentName) {
                unbind()
            }
        }

        // With null, the library picks the default browser package that supports Custom Tabs; a
        // null result means none was found.
        val packageName = CustomTabsClient.getPackageName(context, null)
        if (packageName == null) {
            loge("No CustomTabsService found")
            completion(false)
            return
        }

        // When the bind fails, completion gets false and the binding set by prepare stays until
        // unbind.
        if (!CustomTabsClient.bindCustomTabsService(context, packageName, connection)) {
            completion(false)
            this.connection = null
            return
        }
        this.connection = connection
    }

    private fun unbindService(context: Context?) {
        // If the context is gone or no connection exists, nothing is unbound, but state is still
        // reset.
        context?.let {
            connection?.let {
                context.unbindService(it)
            }
        }
        reset()
    }

    fun unbind() {
        unbindService(context = binding?.context)
    }

    private fun reset() {
        client = null
        session = null
        connection = null
        customTabsIntent = null
        // The callback learns of the disconnect before it is dropped; after that, launchState
        // reads PREPARED.
        callback?.markDisconnected()
        callback = null
        binding = null
    }
}
