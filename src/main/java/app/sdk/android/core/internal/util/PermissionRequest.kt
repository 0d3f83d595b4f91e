package app.sdk.android.core.internal.util

import android.util.SparseArray

/** Permissions asked together under one request code; [listener] is told whether all were granted. */
class PermissionRequest(val permissions: Array<String>, private val code: Int, val listener: (granted: Boolean) -> Unit) {
    fun requestCode() = code

    /** Requests asked and not yet answered, by request code. */
    object PermissionRequestRegistry {
        val requests = SparseArray<PermissionRequest>()
    }
}
