package app.auth.dialog

import android.app.Activity
import android.view.View
import app.sdk.android.core.internal.util.log.LogFactory
import java.lang.ref.WeakReference

/** Shows one LoadingPopup over the activity's newest dialog and hides it again. */
object LoadingPopupManager {
    /** Cleared by ShowDialogTask after a failure, so later calls show nothing. */
    var enabled = true
    var popup: WeakReference<LoadingPopup>? = null
    val logger = LogFactory.create("LoadingPopupManager")

    /** [listener] is told when a tap on or outside the popup dismisses it. */
    fun show(activity: Activity, listener: View.OnClickListener?) {
        activity.runOnUiThread(ShowDialogTask(activity, listener))
    }

    fun hide() {
        popup?.get()?.dismiss()
        popup = null
    }
}
