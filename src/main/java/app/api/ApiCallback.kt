package app.api

/** Receives a call's 2xx result on the main thread; [tag] names the caller. */
abstract class ApiCallback<T>(val tag: Any?) {
    abstract fun onSuccess(result: T)
}
