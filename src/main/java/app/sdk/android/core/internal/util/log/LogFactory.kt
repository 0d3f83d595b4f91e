/*
 * Creates loggers that write to the Android log under the given name as tag.
 */
package app.sdk.android.core.internal.util.log

import android.util.Log

object LogFactory {
    fun create(name: String) = Logger(name)
}

class Logger(private val name: String) {
    fun log(message: Any?) {
        Log.d(name, message.toString())
    }

    fun error(message: String, throwable: Throwable) {
        Log.e(name, message, throwable)
    }
}
