package app.util

import android.os.Build

object DeviceChecker {
    /** PopupWindow.setWindowLayoutType is public from API 23. */
    fun isWindowLayoutTypeSupported() = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
}
