/*
 * Shows a full-screen dialog whose WebView loads a payment page built from a session key and
 * environment, then hands the session outcome back to the host. onCreate reads the arguments set
 * by create() and maps DEVELOPMENT and TESTING to PRODUCTION. onCreateView finds the views.
 * onViewCreated then wires the toolbar and a ClientWebView, and either restores the saved WebView
 * state or loads the URL. A Result<Session> passed to onSessionComplete is posted to the main
 * thread, published to a view model and as a fragment result, and the dialog is then dismissed.
 */
package money.link.linkaccount

import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams
import android.widget.ProgressBar
import android.webkit.WebView
import androidx.appcompat.view.menu.MenuView
import androidx.appcompat.widget.Toolbar
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.setFragmentResult
import androidx.fragment.app.viewModels
import money.link.linkaccount.model.Session
import money.link.linkaccount.viewmodel.SessionResultViewModel

class LinkAccountDialog: DialogFragment() {

    /**
     * Stays empty until onCreate reads the argument; a missing argument leaves it empty inside the
     * URL.
     */
    private var sessionKey: String = ""
    /**
     * Assigned in onCreate, so nothing may read it, including linkPayUrl, before onCreate runs.
     */
    private lateinit var environment: LinkEnvironment
    private val userAgentVersion = "link-native-sdk/2.0.0 (Android)"
    private val redirectUrl = "https://bankpay.example/native-sdk/complete"
    /**
     * Built lazily on first use in onViewCreated, after onCreate has fixed environment and
     * sessionKey; for example, SANDBOX puts its host after the "client." prefix.
     */
    private val linkPayUrl: String by lazy { "https://client.${environment.host}?sessionKey=$sessionKey&redirect=$redirectUrl" }

    private var webView: WebView? = null
    private var toolbar: Toolbar? = null
    private var backButton: MenuView.ItemView? = null
    private var progressBar: ProgressBar? = null

    /**
     * Both properties use the same view model type, one scoped to the activity and one to the
     * parent fragment; because they are lazy, requireParentFragment runs only if setSessionResult
     * reaches that branch.
     */
    private val resultToActivityParent: SessionResultViewModel by activityViewModels()
    private val resultToFragmentParent: SessionResultViewModel by viewModels(
        ownerProducer = { requireParentFragment() }
    )

    /**
     * Public and replaceable; the default switches to the UI thread through the activity and does
     * nothing once the fragment has no activity.
     */
    var toggleBackButton: (Boolean) -> Unit = {
        activity?.runOnUiThread {
            if (it) backButton?.setTitle("Back") else backButton?.setTitle("")
        }
    }

    fun display(fragmentManager: FragmentManager) {
        show(fragmentManager, "fullscreen_dialog")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.AppTheme_FullScreenDialog)
        // A missing bundle or key gives an empty session key.
        sessionKey = arguments?.getString(SESSION_KEY_KEY) ?: ""
        environment = arguments?.getSerializable(LINK_ENVIRONMENT_KEY) as LinkEnvironment? ?: LinkEnvironment.PRODUCTION // default to production
        // DEVELOPMENT and TESTING are not supported by the SDK; fall back to PRODUCTION
        when (environment) {
            LinkEnvironment.DEVELOPMENT -> {
                print("[LinkAccount] SDK can only connect to SANDBOX and PRODUCTION environments")
                environment = LinkEnvironment.PRODUCTION
            }
            LinkEnvironment.TESTING -> {
                print("[LinkAccount] SDK can only connect to SANDBOX and PRODUCTION environments")
                environment = LinkEnvironment.PRODUCTION
            }
            else -> {}
        }
        // Logs the host after the fallback, so a DEVELOPMENT argument logs the production host.
        print("[LinkAccount] Using ${environment.host}")
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)

        // Not attached here, because the fragment attaches the returned view itself.
        val view = inflater.inflate(R.layout.link_account_dialog, container, false)

        toolbar = view.findViewById(R.id.toolbar) as Toolbar?
        toolbar?.setLogo(R.drawable.ic_link_logo_white)
        toolbar?.setBackgroundColor(Color.parseColor("#FF35494A"))
        webView = view.findViewById(R.id.webView) as WebView?
        progressBar = view.findViewById(R.id.progressBar) as ProgressBar?

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        toolbar?.apply {
            setNavigationOnClickListener { dismiss() }
            title = " Pay by Bank"
            inflateMenu(R.menu.link_account_dialog)
            // Looked up only after inflateMenu has added the item; toggleBackButton changes this
            // view's title.
            backButton = findViewById<View>(R.id.back_button) as MenuView.ItemView?
            setOnMenuItemClickListener {
                goBack()
                true
            }
        }

        // The WebView is configured and loaded only when a progress bar was found, since the
        // client takes a non-null one.
        progressBar?.let { nonNullProgressBar ->
            webView?.apply {
                webViewClient = ClientWebView(environment, nonNullProgressBar, redirectUrl, ::onSessionComplete, toggleBackButton)
                settings.javaScriptEnabled = true
                settings.domStorageEnabled = true
                // Appends the SDK token to the WebView's default user agent rather than replacing
                // it.
                settings.userAgentString = "${settings.userAgentString} $userAgentVersion"

                // On recreation, restores the history saved by onSaveInstanceState instead of
                // reloading the start URL.
                if (savedInstanceState != null) {
                    restoreState(savedInstanceState)
                } else {
                    loadUrl(linkPayUrl)
                }
            }
        }

        // Window size and animation are set only on first creation, not after a state restore.
        if (savedInstanceState == null) {
            dialog?.window?.apply {
                setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
                setWindowAnimations(R.style.Slide)
            }
        }

    }

    internal fun onSessionComplete(result: Result<Session>) {
        // Posting to the main looper makes the result delivery and the dismiss run on the UI
        // thread, whichever thread called this.
        Handler(Looper.getMainLooper()).post {
            setSessionResult(result)
            dismiss()
        }
    }

    private fun setSessionResult(result: Result<Session>) {
        // Uses the activity-scoped model while attached to an activity, otherwise the parent
        // fragment's; the fragment result below is sent in both cases.
        activity?.let { resultToActivityParent.setSessionResult(result) }
            ?: parentFragment?.let { resultToFragmentParent.setSessionResult(result) }

        // Listeners registered for SESSION_RESULT_KEY receive the Result itself, stored under that
        // same key.
        setFragmentResult(SESSION_RESULT_KEY, bundleOf(SESSION_RESULT_KEY to result))
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Writes into the same bundle that onViewCreated later passes to restoreState.
        webView?.saveState(outState)
    }

    private fun goBack() {
        webView?.goBack()
    }

    companion object {
        private const val SESSION_KEY_KEY = "SESSION_KEY_KEY"
        private const val LINK_ENVIRONMENT_KEY = "LINK_ENVIRONMENT_KEY"
        const val SESSION_RESULT_KEY = "SESSION_RESULT_KEY"

        /**
         * Storing both values in arguments lets them survive recreation; onCreate reads them back
         * by the private keys.
         */
        fun create(sessionKey: String, environment: LinkEnvironment): LinkAccountDialog {
            val dialog = LinkAccountDialog()
            dialog.arguments = Bundle().apply {
                putString(SESSION_KEY_KEY, sessionKey)
                putSerializable(LINK_ENVIRONMENT_KEY, environment)
            }
            return dialog
        }
    }
}
