package app

import android.app.Activity
import android.os.Handler
import android.os.Looper
import java.lang.ref.WeakReference

/**
 * Global state shared by the frame, its pages and the dialog.
 */
object AppConstants {
    const val TAG = "PopupSdk"

    var currentActivity: Activity? = null
    var activityReference: WeakReference<Activity>? = null
    var isStarted = false

    /** Set by the library's caller once it has handed in its client info. */
    var isInitialized = false
    var sdkListener: SdkListener? = null

    val uiHandler = Handler(Looper.getMainLooper())
    val mainThreadRunner = uiHandler

    /** Told when a popup dialog loads and unloads; the library's caller hands it in. */
    interface SdkListener {
        fun onSdkDidLoaded()
        fun onSdkDidUnloaded()
    }
}
