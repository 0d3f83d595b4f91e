/*
 * Hosts a full-screen popup that reads the "URL" and "TYPE" extras, picks a page kind and queues
 * BackStackManager transactions that attach the page into the content frame and push a record for
 * it. Each Android lifecycle callback is forwarded into a LifecycleRegistry that the manager was
 * built with, so the manager follows the activity's own states. The activity observes the stack
 * and the page, and every push, pop, page start and page finish recomputes back button and
 * indicator visibility. Between onCreate and onDestroy, the AppConstants globals point at this
 * instance.
 */
package app.popup.ui

import app.AppConstants
import app.banner.BannerFragment
import app.popup.view.FullScreenView
import app.popup.view.web.PageEventListener
import android.app.Activity
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import com.navercorp.nng.android.sdk.R
import com.navercorp.nng.android.sdk.ui.WebViewFragment
import com.navercorp.nng.android.sdk.ui.custom.IndicatorView
import java.lang.ref.WeakReference

class PopupActivity : Activity(), CustomViewCallback
                                 , BackStackManager.StackObserver, PageEventListener, LifecycleOwner {
    // Holder for a custom full-screen view. It stays null until showCustomView runs, and
    // removeCustomView later detaches it.
    private var popupContainer: ViewGroup? = null

    // Wraps customView in a FullScreenView.Holder and stacks it over the popup in rootView.
    // rootView is bound only in bindViews, so this needs onCreate to have finished.
    override fun showCustomView(activity: Activity, customView: View?) {
        popupContainer = FullScreenView.Holder(this).apply {
            addView(customView, FullScreenView.LAYOUT_PARAMS)
        }
        rootView.addView(popupContainer, FullScreenView.LAYOUT_PARAMS)
    }

    private lateinit var viewStackManager: BackStackManager
    private lateinit var rootView: ViewGroup
    private lateinit var containerView: FrameLayout
    private lateinit var backButton: ImageView
    private lateinit var closeButton: ImageView
    private lateinit var indicator: IndicatorView
    // Owned by this activity. Each callback below forwards its event after calling super, and
    // getLifecycle exposes the registry.
    private val lifecycleRegistry = LifecycleRegistry(this)
    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        AppConstants.currentActivity = this
        AppConstants.activityReference = WeakReference(this)

        // init & bind views
        viewStackManager = BackStackManager(lifecycleRegistry)
        // Registration happens before the transactions below are queued, so the first push can
        // reach onRecordPushed.
        viewStackManager.observers.add(this)
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_CREATE)
        bindViews()

        // read the requested content
        val contentUrl = intent.getStringExtra("URL")
        // Either extra may be missing. A null type falls through to UNKNOWN below.
        val contentType = intent.getStringExtra("TYPE")

        // launch initialized view
        when (ContentType.values().firstOrNull { it.name.toLowerCase() == contentType } ?: ContentType.UNKNOWN) {
            ContentType.METACODE -> {
                // Actions run in order: the page is attached to containerView first, and then a
                // record keyed by its tagName is pushed.
                viewStackManager.performTransaction {
                    // launch page
                    val targetPage = BannerFragment(
                        this@PopupActivity)
                        .also { dest ->
                            dest.viewPagerCallback = indicator
                        }

                    val actionId = targetPage.tagName

                    actions += AttachPageAction(this, targetPage, containerView)
                    actions += PushRecordAction(this, actionId)
                }
            }
            ContentType.TEMPLATE -> {
                viewStackManager.performTransaction {
                            // launch page
                    val targetPage = WebViewFragment(this@PopupActivity).apply {
                        // An already attached fragment loads the URL at once. Otherwise the URL
                        // waits in pendingState. A null URL leaves the page with no content.
                        if (contentUrl != null) {
                            if (attached) applyPendingState(contentUrl)
                            else pendingState = contentUrl
                        }
                    }
                        .also { dest ->
                            dest.setPageFinishedListener(this@PopupActivity)

                            dest.viewPagerCallback = indicator
                        }

                    val actionId = targetPage.tagName
                    actions += AttachPageAction(this, targetPage, containerView)
                    actions += PushRecordAction(this, actionId)
                }
            }
            else -> Unit
        }
    }

    // Immersive flags are reapplied on every focus change, whether focus is gained or lost.
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        fullScreenImmersive(window.decorView)
        super.onWindowFocusChanged(hasFocus)
    }

    override fun onStart() {
        super.onStart()

        // The flag is cleared only in onDestroy, not in onStop, so it stays true while the
        // activity is stopped.
        AppConstants.isStarted = true
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_START)
    }

    override fun onDestroy() {
        super.onDestroy()

        AppConstants.currentActivity = null
        AppConstants.activityReference = null
        AppConstants.isStarted = false
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    }

    override fun onStop() {
        super.onStop()
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_STOP)
    }

    override fun onPause() {
        super.onPause()
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    }

    override fun onResume() {
        super.onResume()
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_RESUME)
    }

    override fun getLifecycle(): Lifecycle {
        return lifecycleRegistry
    }

    // The stack gets the back press first. Only when it reports nothing handled does the default
    // behaviour run.
    override fun onBackPressed() {
        if (!viewStackManager.handleBackPress())
            super.onBackPressed()
    }

    private fun bindViews() {
        // These are the same flags as in fullScreenImmersive, but they are applied here without
        // the SDK check, before the layout is set.
        window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_FULLSCREEN
                or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)

        // bind views
        setContentView(R.layout.nng_popup_frame)
        rootView = findViewById(R.id.root)
        containerView = findViewById(R.id.content_view)
        backButton = findViewById(R.id.back_btn)
        closeButton = findViewById(R.id.close_btn)
        indicator = findViewById(R.id.indicator)

        // The back button goes through onBackPressed, so it pops the stack or leaves at the last
        // page. The close button finishes the activity whatever the stack depth.
        backButton.setOnClickListener { onBackPressed() }
        closeButton.setOnClickListener { finish() }
    }

    // SYSTEM_UI_FLAG_IMMERSIVE_STICKY exists from KITKAT on. On older versions nothing changes.
    fun fullScreenImmersive(view: View) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            val uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                    View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                    View.SYSTEM_UI_FLAG_FULLSCREEN or
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY

            view.systemUiVisibility = uiOptions
        }
    }

    // If there is no current record, or the record has no page, both views keep their present
    // visibility.
    private fun updateButtonVisibility() {
        viewStackManager.currentRecord()?.run {
            val page = page ?: return@run

            // show the back button only while the stack can go back
            if (!viewStackManager.canHandleBackPress()) backButton.visibility = View.GONE
            else backButton.visibility = View.VISIBLE

            // show the page indicator only for pages that ask for it
            if (!page.shouldIntercept()) indicator.visibility = View.GONE
            else indicator.visibility = View.VISIBLE
        }
    }

    override fun onRecordPopped(stackRecord: BackStackManager.BackStackRecord, index: Int) {
        updateButtonVisibility()
    }

    override fun onRecordPushed(stackRecord: BackStackManager.BackStackRecord, index: Int) {
        updateButtonVisibility()
    }

    // Empties the holder and then detaches it from rootView. The field still holds the empty
    // holder afterwards.
    override fun removeCustomView() {
        popupContainer?.removeAllViews()
        rootView.removeView(popupContainer)
    }

    override fun onPageFinished(webView: WebView, url: String?) {
        updateButtonVisibility()
    }

    override fun onPageStarted(webView: WebView, url: String?) {
        updateButtonVisibility()
    }

    // HTTP errors are ignored, and the buttons are not refreshed.
    override fun onReceivedHttpError(view: WebView, statusCode: Int, isHttpError: Boolean) {
    }
    
    fun setKeyboardArea(view: View?) {}
}
