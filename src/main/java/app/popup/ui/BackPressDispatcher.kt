package app.popup.ui

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver

/**
 * Hands a back press to the newest callback that is both attached and resumed.
 * The callbacks are released when [lifecycle] is destroyed.
 */
class BackPressDispatcher(lifecycle: Lifecycle) {

    interface BackPressCallback {
        /** Returns true when the back press was consumed. */
        fun handleOnBackPressed(): Boolean
    }

    private val callbacks = ArrayList<BackPressCallback>()
    private val attached = HashSet<BackPressCallback>()
    private val resumed = HashSet<BackPressCallback>()

    init {
        lifecycle.addObserver(LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_DESTROY) {
                callbacks.clear(); attached.clear(); resumed.clear()
            }
        })
    }

    fun addCallback(callback: BackPressCallback) { callbacks.add(callback) }
    fun onAttach(callback: BackPressCallback) { attached.add(callback) }
    fun onDetach(callback: BackPressCallback) { attached.remove(callback) }
    fun onResume(callback: BackPressCallback) { resumed.add(callback) }
    fun onPause(callback: BackPressCallback) { resumed.remove(callback) }

    fun handleBackPress(): Boolean =
        callbacks.lastOrNull { it in attached && it in resumed }?.handleOnBackPressed() ?: false
}
