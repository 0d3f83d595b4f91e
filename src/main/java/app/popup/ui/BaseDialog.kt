/*
 * A Dialog that is its own LifecycleOwner: its LifecycleRegistry is driven by window and dialog
 * events, while a separate host lifecycle passed in gates back-press handling. Back presses go
 * through a BackPressDispatcher built on the registry, and the dialog hands each one first to the
 * viewStackManager page stack. The dialog is dismissed only when nothing consumes the press.
 * show() copies the host activity's window flags and immersive system UI flags onto the dialog
 * window. onCreate and dismiss notify AppConstants.sdkListener of load and unload, and the onOwner
 * callbacks mirror the host's resume and pause onto the dispatcher.
 */
package app.popup.ui

import app.AppConstants
import app.sdk.android.core.internal.FunctionRunnable
import app.sdk.android.core.internal.util.DeviceUtils
import app.sdk.android.core.internal.util.KeyboardDetector
import app.sdk.android.core.internal.util.log.LogFactory
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.ContextWrapper
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Looper
import android.view.ContextThemeWrapper
import android.view.View
import android.view.Window
import android.view.WindowManager
import androidx.annotation.StyleRes
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import com.navercorp.nng.android.sdk.R

/**
 * lifecycle is the host's lifecycle, checked for STARTED or RESUMED before the dispatcher is
 * resumed or paused; it is separate from the dialog's own registry.
 */
abstract class BaseDialog(
    context: Context,
    private val lifecycle: Lifecycle,
    @StyleRes themeResId: Int
) : Dialog(context, themeResId), LifecycleCallbacks, BackPressDispatcher.BackPressCallback, KeyboardDetector.KeyboardListener, LifecycleOwner, BackStackManager.StackObserver {

    /**
     * Returned by getLifecycle: it reaches CREATED in onCreate, RESUMED on attach, drops to
     * STARTED on detach and reaches DESTROYED on dismiss.
     */
    private val lifecycleRegistry = LifecycleRegistry(this)
    val viewStackManager = BackStackManager(lifecycleRegistry)

    var backPressDispatcher: BackPressDispatcher
    private val logger = LogFactory.create("BaseDialog")

    val keyboardDetector = KeyboardDetector()

    /**
     * Registers this dialog as a back-press callback and as an observer of the page stack; both
     * objects are built by the field initializers above, which run first.
     */
    init {
        backPressDispatcher = BackPressDispatcher(lifecycleRegistry)
        backPressDispatcher.addCallback(this)
        viewStackManager.observers.add(this)
    }

    /** The page stack takes the back press first; false lets onBackPressed dismiss the dialog. */
    override fun handleOnBackPressed() = viewStackManager.handleBackPress()

    /**
     * Stateless function objects, so the same instance can be posted to the main-thread handler or
     * runner; each one forwards to the SDK listener only when a listener is set.
     */
    object SdkLoadedAction : () -> Unit {
        override fun invoke() {
            AppConstants.sdkListener?.onSdkDidLoaded()
        }
    }

    object SdkUnloadedAction : () -> Unit {
        override fun invoke() {
            AppConstants.sdkListener?.onSdkDidUnloaded()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_CREATE)
        // notify the SDK listener on the main thread
        if (AppConstants.isInitialized) {
            // Off the main thread the notice is posted to uiHandler, so it runs after onCreate
            // returns instead of inside it.
            if (Thread.currentThread() != Looper.getMainLooper().thread) {
                AppConstants.uiHandler.post(FunctionRunnable(SdkLoadedAction))
            } else {
                SdkLoadedAction.invoke()
            }
        }
    }

    /**
     * Pauses the dispatcher only if the host is resumed, mirroring onAttachedToWindow, then
     * detaches it; ON_PAUSE moves the dialog's own registry to STARTED.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        if (lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) backPressDispatcher.onPause(this)
        backPressDispatcher.onDetach(this)
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    }

    /**
     * Unwraps the context one level: a wrapper whose base is an Activity yields that Activity, and
     * a bare Activity yields itself. Anything else, such as an application context or two nested
     * wrappers, gives null.
     */
    fun getActivity(): Activity? {
        val context = context
        if (context is ContextThemeWrapper) {
            if (context.baseContext is Activity) return context.baseContext as Activity
        }

        if (context is ContextWrapper) {
            if (context.baseContext is Activity) return context.baseContext as Activity
        }

        if (context is Activity) return context

        return null
    }

    override fun onOwnerCreate(owner: LifecycleOwner) { }

    override fun onOwnerStart(owner: LifecycleOwner) { }

    /**
     * Runs only while the host is at least STARTED. It resumes back-press handling and sets the
     * dialog window's system UI to the activity's flags plus hide-navigation, layout-stable and
     * immersive-sticky.
     */
    override fun onOwnerResume(owner: LifecycleOwner) {
        if (lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)){
            backPressDispatcher.onResume(this)
            val window: Window? = window
            if (window != null) {
                val activity = getActivity()
                if(activity != null) {
                    val activityDecorView = activity.window.decorView
                    val systemUiVisibility =
                        activityDecorView.systemUiVisibility or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    window.decorView.systemUiVisibility = systemUiVisibility
                }
            }
        }
    }

    override fun onOwnerPause(owner: LifecycleOwner) {
        if (lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
            backPressDispatcher.onPause(this)
        }
    }

    override fun onOwnerStop(owner: LifecycleOwner) { }

    override fun onOwnerDestroy(owner: LifecycleOwner) { }

    override fun getLifecycle(): Lifecycle = lifecycleRegistry

    /**
     * The registry reaches RESUMED before the dispatcher is attached; the dispatcher itself is
     * resumed only if the host lifecycle is RESUMED too.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_RESUME)
        backPressDispatcher.onAttach(this)
        if (lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
            backPressDispatcher.onResume(this)
        }
    }

    override fun onBackPressed() {
        if(!backPressDispatcher.handleBackPress()) {
            super.onBackPressed()
        }
    }

    override fun onWindowFocusChanged(hasWindowFocus: Boolean) {
        super.onWindowFocusChanged(hasWindowFocus)
        // Each focus gain reruns onOwnerResume, which resumes the dispatcher again and reapplies
        // the immersive flags.
        if (hasWindowFocus) {
            onOwnerResume(this)
        }
    }

    override fun show() {
        val window: Window? = window
        if (window != null) {
            if(getActivity() != null) {
                val activity: Activity = getActivity()!!
                val activityWindow = activity.window
                val layoutParams = window.attributes

                // Starts from the activity window's flags and adds not-touch-modal and
                // outside-touch watching, so touches outside the dialog reach the windows behind
                // it; dim-behind with 0.7 darkens the activity.
                layoutParams.flags = activityWindow.attributes.flags or
                        WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL or
                        WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH or
                        WindowManager.LayoutParams.FLAG_DIM_BEHIND

                layoutParams.dimAmount = 0.7f
                layoutParams.windowAnimations = R.style.CustomDialog_Animation
                window.attributes = layoutParams
                if (DeviceUtils.hasNavigationBar()) {
                    window.navigationBarColor = Color.TRANSPARENT
                }
                window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
                window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                val activityDecorView = activityWindow.decorView
                val systemUiVisibility = activityDecorView.systemUiVisibility or
                        View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                        View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY

                // The window is added as not focusable, and the flag is cleared right after
                // super.show(), so it takes focus only once it is already showing with the copied
                // system UI flags.
                window.setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
                window.decorView.systemUiVisibility = systemUiVisibility
            }
        }
        super.show()
        window?.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
    }

    /**
     * Destroys the dialog's registry after the window is gone and posts the unload notice through
     * mainThreadRunner instead of calling it inline.
     */
    override fun dismiss() {
        super.dismiss()
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        AppConstants.mainThreadRunner.post(SdkUnloadedAction)
    }

}
