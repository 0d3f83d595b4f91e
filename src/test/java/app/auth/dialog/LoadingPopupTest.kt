/*
 * Shows three LoadingPopups over a popup dialog and checks four things: each attaches to the
 * dialog's window, a tap on its background or a touch outside dismisses it and runs the tap
 * callback, and hide closes it. show() clears LoadingPopupManager.popup first, so each call makes
 * a fresh popup. When the manager is disabled or the activity has finished, none is shown.
 */
package app.auth.dialog

import android.app.Activity
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import app.popup.ui.startPopupDialog
import com.navercorp.nng.android.sdk.R
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LoadingPopupTest {
    @Test fun popupOverDialogDismissesOnTapOrOutsideTouch() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val dialog = startPopupDialog(activity)
        var taps = 0
        fun show(): LoadingPopup? {
            LoadingPopupManager.popup = null
            LoadingPopupManager.show(activity) { taps++ }
            return LoadingPopupManager.popup?.get()
        }
        val tapped = show()!!
        assertTrue(tapped.isShowing)
        val token = (tapped.contentView.rootView.layoutParams as WindowManager.LayoutParams).token
        // The popup takes the dialog's window token, not the activity's.
        assertSame(dialog.window!!.decorView.windowToken, token)
        tapped.contentView.findViewById<View>(R.id.progress_bg).performClick()
        val touched = show()!!
        touched.contentView.rootView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_OUTSIDE, 0f, 0f, 0))
        assertFalse(tapped.isShowing || touched.isShowing)
        assertEquals(2, taps)
        val hidden = show()!!
        LoadingPopupManager.hide()
        assertFalse(hidden.isShowing)

        LoadingPopupManager.enabled = false
        assertNull(show())
        LoadingPopupManager.enabled = true
        activity.finish()
        assertNull(show())
    }
}
