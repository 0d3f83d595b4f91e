package app.api.error

import android.widget.Toast
import app.AppConstants

/** Told of a failed call on the main thread; shows the message over the current activity, if any. */
open class ApiCallExceptionHandler {
    open fun showErrorToast(httpCode: Int, errorCode: Int, errorMessage: String) {
        AppConstants.currentActivity?.let { Toast.makeText(it, errorMessage, Toast.LENGTH_SHORT).show() }
    }
}
