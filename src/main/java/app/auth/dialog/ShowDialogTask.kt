/*
 * Runnable that builds a LoadingPopup for an activity and shows it over the window of the last
 * BaseDialog registered with the activity's LifecycleFragment. It does nothing when the activity
 * is finishing or LoadingPopupManager is disabled. Any exception disables the manager, so later
 * runs return early.
 */
package app.auth.dialog

import android.app.Activity
import android.view.Gravity
import android.view.View
import app.popup.ui.BaseDialog
import app.popup.ui.LifecycleFragment
import java.lang.ref.WeakReference

class ShowDialogTask(private val activity: Activity,
                     private val clickListener: View.OnClickListener?
) : Runnable {

    override fun run() {
        if (activity.isFinishing) {
            return
        }

        if (!LoadingPopupManager.enabled) {
            return
        }

        try {
            val popup = LoadingPopup(activity)
            popup.dismissListener = clickListener

            // Show the popup over the window of the most recently added dialog.
            val fragment = activity.fragmentManager.findFragmentByTag(LifecycleFragment.LIFECYCLE_FRAGMENT_TAG)

            if (fragment != null && fragment is LifecycleFragment && !fragment.lifecycleObservers.isEmpty()) {
                val lifecycleObservers = fragment.lifecycleObservers
                // Only the last observer is checked; if it is not a BaseDialog or has no window,
                // the popup is created but never shown.
                val lastObserver = lifecycleObservers[lifecycleObservers.size - 1]
                if (lastObserver is BaseDialog) {
                    val window = lastObserver.window
                    if (window != null) {
                        val dialogView = window.decorView

                        popup.showAtLocation(dialogView.rootView, Gravity.CENTER, 0, 0)
                    }
                }
            }

            // The popup is stored as a weak reference even when it was not shown, so the manager
            // does not keep it alive.
            LoadingPopupManager.popup = WeakReference(popup)
        } catch (e: Exception) {
            LoadingPopupManager.enabled = false
            LoadingPopupManager.logger.log(e)
        }

    }
}
