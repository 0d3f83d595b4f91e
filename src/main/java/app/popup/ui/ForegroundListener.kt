package app.popup.ui

/** An activity implementing this is told by AppLifecycleTracker when the app comes back or leaves. */
interface ForegroundListener {
    fun onEnterForeground()
    fun onExitForeground()
}
