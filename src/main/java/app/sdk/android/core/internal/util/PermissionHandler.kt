/*
 * Files each request under its code before asking through LifecycleFragment, so the answer can
 * find it. When the answer comes, onPermissionsResult looks the code up, removes it and tells the
 * listener.
 */
package app.sdk.android.core.internal.util

import android.app.Activity
import android.content.pm.PackageManager
import app.popup.ui.LifecycleFragment

/** Asks Android for a request's permissions; LifecycleFragment hands the answer back here. */
class PermissionHandler {
    fun request(activity: Activity, request: PermissionRequest) {
        // A second request with the same code replaces the first, whose listener is then never
        // called.
        PermissionRequest.PermissionRequestRegistry.requests.put(request.requestCode(), request)
        LifecycleFragment.from(activity).requestPermissions(request.permissions, request.requestCode())
    }

    @Suppress("UNUSED_PARAMETER")
    fun onPermissionsResult(activity: Activity, requestCode: Int, grantResults: IntArray) {
        val requests = PermissionRequest.PermissionRequestRegistry.requests
        val request = requests[requestCode] ?: return
        requests.remove(requestCode)
        // An empty result array counts as denied.
        request.listener(grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED })
    }

    companion object {
        val instance = PermissionHandler()
    }
}
