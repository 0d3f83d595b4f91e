/*
 * A single shared logger that writes each throwable's text and stack trace at error level.
 */
package app.util.error

import app.sdk.android.core.internal.util.log.LogFactory

class ErrorLogger private constructor() {
    private val logger = LogFactory.create("ErrorLogger")

    fun log(throwable: Throwable) = logger.error(throwable.toString(), throwable)

    companion object {
        val instance = ErrorLogger()
    }
}
