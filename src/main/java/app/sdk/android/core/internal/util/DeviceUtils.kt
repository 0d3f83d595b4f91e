package app.sdk.android.core.internal.util

import android.content.res.Resources

object DeviceUtils {
    /** True when the system draws a software navigation bar. */
    fun hasNavigationBar(): Boolean {
        val resources = Resources.getSystem()
        val id = resources.getIdentifier("config_showNavigationBar", "bool", "android")
        return id != 0 && resources.getBoolean(id)
    }
}
