/*
 * Opens PopupDialog on a plain Robolectric activity through startPopupDialog, which ties the
 * dialog to the activity's LifecycleFragment, then checks its page stack, buttons, dismissal and
 * system UI flags. The first test follows the back button's visibility as pages are pushed and
 * popped. It also checks that AppConstants.sdkListener hears one load when the dialog is shown and
 * one unload after dismissal. Because those AppConstants fields are shared, reset clears them
 * after every test.
 */
package app.popup.ui

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.os.Looper.getMainLooper
import android.view.LayoutInflater
import android.view.View
import app.AppConstants
import com.navercorp.nng.android.sdk.R
import org.junit.After
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Starts the dialog as the library's caller does. */
fun startPopupDialog(activity: Activity): PopupDialog {
    val f = LifecycleFragment.from(activity)
    // The dialog is built on the fragment's lifecycle and added to its observers before show, so
    // it receives the host's later lifecycle events.
    val d = PopupDialog(activity, f.lifecycle, android.R.style.Theme_Translucent_NoTitleBar)
    f.lifecycleObservers.add(d)
    d.show()
    // Runs the work posted to the main looper before returning, so callers see a fully shown
    // dialog.
    shadowOf(getMainLooper()).idle()
    return d
}

@RunWith(RobolectricTestRunner::class)
class PopupDialogTest {
    /**
     * A minimal stack page that restores nothing and builds no view, enough to fill stack records.
     */
    private class Page(c: Context, override val tagName: String) : BaseStackView(c) {
        override fun restoreState(bundle: Bundle?) {}
        override fun createView(inflater: LayoutInflater): View? = null
        override fun applyPendingState(pendingState: Any?) {}
    }

    private val activity by lazy { Robolectric.buildActivity(Activity::class.java).setup().get() }

    @After fun reset() { AppConstants.isInitialized = false; AppConstants.sdkListener = null }

    @Test fun pagesPopBeforeDismissAndListenerHearsLoadAndUnload() {
        val events = ArrayList<String>()
        AppConstants.isInitialized = true
        AppConstants.sdkListener = object : AppConstants.SdkListener {
            override fun onSdkDidLoaded() { events += "loaded" }
            override fun onSdkDidUnloaded() { events += "unloaded" }
        }
        val d = startPopupDialog(activity)
        assertEquals(listOf("loaded"), events)
        val back = d.findViewById<View>(R.id.back_btn)
        fun push(name: String) = d.viewStackManager.performTransaction {
            val page = Page(activity, name)
            actions += AttachPageAction(this, page, d.findViewById(R.id.content_view))
            actions += PushRecordAction(this, page.tagName)
        }
        push("a"); push("b")
        // With pages a and b on the stack, back is shown; clicking it pops b, leaving one page,
        // and back is hidden again.
        assertEquals(View.VISIBLE, back.visibility)
        back.performClick()
        assertEquals(View.GONE, back.visibility)
        push("c")
        // Stack is a and c: the first back press pops c and keeps the dialog open, and the second,
        // with one page left, dismisses it.
        d.onBackPressed()
        assertTrue(d.isShowing)
        assertEquals(View.GONE, back.visibility)
        d.onBackPressed()
        assertFalse(d.isShowing)
        // The unload event is checked only after the looper has run.
        shadowOf(getMainLooper()).idle()
        assertEquals(listOf("loaded", "unloaded"), events)

        val d2 = startPopupDialog(activity)
        d2.findViewById<View>(R.id.close_btn).performClick()
        assertFalse(d2.isShowing)
    }

    @Test fun hiddenKeyboardGivesActivityFlagsPlusHideNavigation() {
        val d = startPopupDialog(activity)
        val flags = View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
        activity.window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_FULLSCREEN
        // false means the keyboard is hidden; the dialog window then takes the activity's
        // fullscreen flag plus hide-navigation, and masking with flags ignores all other bits.
        d.onLayoutChanged(false, 0, 0, 0, 0)
        assertEquals(flags, d.window!!.decorView.systemUiVisibility and flags)
    }
}
