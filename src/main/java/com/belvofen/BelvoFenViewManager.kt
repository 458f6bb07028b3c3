/*
 * A React Native view manager that hosts a LinkAccountDialog fragment inside a native container
 * and reports its outcome to JavaScript as direct events. createViewInstance gets an
 * activity-scoped SessionResultViewModel and observes its session results. The "create" command
 * then builds the dialog from the sessionKey and environment props, swaps it into the React view
 * with the given tag, and starts a per-frame layout loop sized by the width and height style
 * props. Results dismiss the dialog and emit onSuccess or onFailure, and the fragment's
 * back-button toggle emits onToggleBack. Props must be set before "create", because the dialog
 * reads them only when it is built.
 */
package com.belvofen

import android.view.Choreographer
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReadableArray
import com.facebook.react.common.MapBuilder
import com.facebook.react.uimanager.ThemedReactContext
import com.facebook.react.uimanager.ViewGroupManager
import com.facebook.react.uimanager.annotations.ReactProp
import com.facebook.react.uimanager.annotations.ReactPropGroup
import com.facebook.react.uimanager.events.RCTEventEmitter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import money.link.linkaccount.LinkAccountDialog
import money.link.linkaccount.LinkEnvironment
import money.link.linkaccount.LinkError
import money.link.linkaccount.model.Session
import money.link.linkaccount.viewmodel.SessionResultViewModel

class BelvoFenViewManager internal constructor(reactContext: ReactApplicationContext) :
    ViewGroupManager<FrameLayout>() {
    val COMMAND_CREATE = 1
    val COMMAND_PRESS_GO_BACK = 2

    /**
     * The dialog and the view tag are held per manager, not per view, so a second "create"
     * overwrites both and later events target only the newest view.
     */
    private var dialog: LinkAccountDialog? = null

    private var reactNativeViewId = 0
    private var viewModel: SessionResultViewModel? = null
    /**
     * Holds the current layout loop so that setupLayout can cancel the previous loop before
     * posting a new one.
     */
    private var frameCallback: Choreographer.FrameCallback? = null

    /**
     * Both sizes start at 0, so the container is laid out at zero size until the style group
     * delivers values.
     */
    private var propWidth: Int = 0
    private var propHeight: Int = 0

    private var sessionKey: String = ""
    private var environment: LinkEnvironment = LinkEnvironment.PRODUCTION

    var reactContext = reactContext

    override fun getName(): String {
        return REACT_CLASS
    }

    companion object {
        val REACT_CLASS = "BelvoFenViewManager"
    }

    override fun createViewInstance(reactContext: ThemedReactContext): FrameLayout {

        // The cast requires the current activity to be an AppCompatActivity. Every view this
        // manager creates in that activity shares one SessionResultViewModel and its result
        // stream.
        viewModel = ViewModelProvider(
            (reactContext.currentActivity as AppCompatActivity),
            ViewModelProvider.AndroidViewModelFactory.getInstance(reactContext.currentActivity!!.application)
        ).get(SessionResultViewModel::class.java)

        // Observation is registered on the main dispatcher and bound to the activity's lifecycle,
        // so results arrive on the main thread.
        GlobalScope.launch(Dispatchers.Main) {
            viewModel?.sessionResult?.observe(
                reactContext.currentActivity as AppCompatActivity,
                this@BelvoFenViewManager::onSessionResult
            )
        }
        return FrameLayout(reactContext)
    }

    override fun getCommandsMap(): Map<String, Int> {
        return MapBuilder.of(
            "create",
            COMMAND_CREATE,
            "pressGoBack",
            COMMAND_PRESS_GO_BACK
        )
    }

    override fun receiveCommand(root: FrameLayout, commandId: String, args: ReadableArray?) {
        super.receiveCommand(root, commandId, args)
        // args is asserted non-null, and its first element must be the React view tag of the
        // container.
        val reactNativeViewId = args!!.getInt(0)
        // The command arrives as a string and is parsed to the integer from getCommandsMap, so "1"
        // creates and "2" goes back. Any other number is ignored.
        val commandIdInt = commandId.toInt()

        when (commandIdInt) {
            COMMAND_CREATE -> createFragment(root, reactNativeViewId)
            COMMAND_PRESS_GO_BACK -> pressGoBack()
        }
    }

    /**
     * The index follows the order of names, so 0 sets the width and 1 sets the height.
     */
    @ReactPropGroup(names = ["width", "height"], customType = "Style")
    fun setStyle(view: FrameLayout?, index: Int, locationProp: Int) {
        if (index == 0) {
            propWidth = locationProp
        }

        if (index == 1) {
            propHeight = locationProp
        }
    }

    override fun getExportedCustomDirectEventTypeConstants(): MutableMap<String, MutableMap<String, String>> {
        return MapBuilder.of(
            "onSuccess",
            MapBuilder.of("registrationName", "onSuccess"),
            "onFailure",
            MapBuilder.of("registrationName", "onFailure"),
            "onToggleBack",
            MapBuilder.of("registrationName", "onToggleBack")
        )
    }

    /**
     * The dialog is dismissed before either event is sent. Any failure must be a LinkError, and
     * "code" is added only when it carries a statusCode.
     */
    fun onSessionResult(sessionResult: Result<Session>) {
        dialog?.dismiss()

        if (sessionResult.isSuccess) {
            val session = sessionResult.getOrNull() as Session

            val params = Arguments.createMap().apply {
                putString("customerId", session.customerId)
                putString("paymentId", session.paymentId)
                putString("paymentStatus", session.paymentStatus?.name)
            }

            reactContext.getJSModule(RCTEventEmitter::class.java)
                .receiveEvent(reactNativeViewId, "onSuccess", params)
        }

        sessionResult.exceptionOrNull()?.let {
            val params = Arguments.createMap().apply {
                putString("message", it.message)
                (it as LinkError).statusCode?.let { code ->
                    putInt("code", code)
                }
            }

            reactContext.getJSModule(RCTEventEmitter::class.java)
                .receiveEvent(reactNativeViewId, "onFailure", params)
        }
    }

    @ReactProp(name = "sessionKey")
    fun setSessionKey(view: FrameLayout?, sessionKey: String?) {
        // A null prop resets the key to an empty string rather than keeping the old value.
        this.sessionKey = sessionKey ?: "";
    }

    @ReactProp(name = "environment")
    fun setEnvironment(view: FrameLayout?, environment: String?) {
        // Only "sandbox" and "development" change the environment. Any other value leaves the
        // previous setting, which starts as PRODUCTION.
        if (environment == "sandbox") {
            this.environment = LinkEnvironment.SANDBOX
        } else if (environment == "development") {
            this.environment = LinkEnvironment.DEVELOPMENT
        }
    }

    fun pressGoBack() {
        dialog?.dismiss()
    }

    /**
     * The tag is stored first so that results and back toggles are sent to this view. The fragment
     * replaces the container with that id and uses the tag's string as its fragment tag.
     */
    fun createFragment(root: FrameLayout, reactNativeViewId: Int) {
        this.reactNativeViewId = reactNativeViewId
        // The view found for the tag must be a ViewGroup, or the cast throws.
        val parentView = root.findViewById<View>(reactNativeViewId) as ViewGroup
        setupLayout(parentView)

        this.dialog = LinkAccountDialog.create(
            this.sessionKey,
            this.environment
        )

        val activity = reactContext.currentActivity as FragmentActivity
        dialog?.let { fragment ->
            activity.supportFragmentManager.beginTransaction()
                .replace(reactNativeViewId, fragment, reactNativeViewId.toString())
                .commit()

            // The toggle handler is assigned right after commit(), which runs asynchronously, so
            // it is in place before the fragment is attached.
            fragment.toggleBackButton = { showBack ->
                val params = Arguments.createMap().apply {
                    putBoolean("showBack", showBack)
                }

                reactContext.getJSModule(RCTEventEmitter::class.java)
                    .receiveEvent(reactNativeViewId, "onToggleBack", params)
            }
        }
    }

    fun setupLayout(view: View) {
        // The callback re-posts itself, so the view is measured, laid out and given a
        // global-layout dispatch on every frame while it is attached.
        val choreographer = Choreographer.getInstance()
        frameCallback?.let { choreographer.removeFrameCallback(it) }
        val callback = object : Choreographer.FrameCallback {
            override fun doFrame(frameTimeNanos: Long) {
                manuallyLayoutChildren(view)
                view.viewTreeObserver.dispatchOnGlobalLayout()
                choreographer.postFrameCallback(this)
            }
        }
        frameCallback = callback
        view.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {
                // Stale callbacks from earlier setupLayout calls are ignored. Removing the
                // callback before posting it keeps it from being queued twice after reattachment.
                if (frameCallback !== callback) return
                choreographer.removeFrameCallback(callback)
                choreographer.postFrameCallback(callback)
            }

            override fun onViewDetachedFromWindow(v: View) {
                choreographer.removeFrameCallback(callback)
            }
        })
        // The callback is posted at once, so the first layout pass happens on the next frame even
        // if no attach event follows.
        choreographer.postFrameCallback(callback)
    }

    /**
     * Measures and lays out the view at the size given by the style props.
     */
    fun manuallyLayoutChildren(view: View) {
        val width = propWidth
        val height = propHeight

        view.measure(
            View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY)
        )

        // EXACTLY specs force these sizes; for example, a width of 300 and a height of 500 give
        // bounds (0,0)-(300,500) in the parent.
        view.layout(0, 0, width, height)
    }
}
