package app.popup.ui

import androidx.lifecycle.LifecycleOwner

/** The host's lifecycle as LifecycleFragment hands it on to its observers. */
interface LifecycleCallbacks {
    fun onOwnerCreate(owner: LifecycleOwner)
    fun onOwnerStart(owner: LifecycleOwner)
    fun onOwnerResume(owner: LifecycleOwner)
    fun onOwnerPause(owner: LifecycleOwner)
    fun onOwnerStop(owner: LifecycleOwner)
    fun onOwnerDestroy(owner: LifecycleOwner)
}
