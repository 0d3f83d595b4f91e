package app.popup.ui

import android.app.Activity
import android.view.View

/** Host of a page's full-screen view (e.g. a web page's video). */
interface CustomViewCallback {
    fun showCustomView(activity: Activity, customView: View?)
    fun removeCustomView()
}
