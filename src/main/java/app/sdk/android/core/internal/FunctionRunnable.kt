package app.sdk.android.core.internal

/** Runs a Kotlin function where a Runnable is asked for. */
class FunctionRunnable(private val fn: () -> Unit) : Runnable {
    override fun run() = fn()
}
