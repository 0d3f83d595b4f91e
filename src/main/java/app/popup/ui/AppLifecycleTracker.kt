/*
 * Counts started activities to tell when the app as a whole moves between foreground and
 * background. onActivityStarted reports foreground on the zero-to-one transition and then
 * increments. onActivityStopped decrements and then reports background when the count reaches
 * zero; an activity that implements ForegroundListener is also told directly. Subclasses supply
 * the two abstract hooks, and the object only receives calls once it is registered as Application
 * activity lifecycle callbacks.
 */
package app.popup.ui

import app.sdk.android.core.internal.util.log.LogFactory
import android.app.Activity
import android.app.Application
import android.os.Bundle

abstract class AppLifecycleTracker: Application.ActivityLifecycleCallbacks{

    private val logger = LogFactory.create("AppLifeCycleTracker")

    /**
     * Number of activities that have been started and not yet stopped; this count never goes below
     * zero.
     */
    private var numStarted = 0

    /**
     * Increments when isPlus is true, otherwise decrements and clamps at zero, so a stop with no
     * matching start (0 to -1, reset to 0) cannot leave the count negative.
     */
    private fun calculateStackedActivityNumber(isPlus: Boolean) {
        if(isPlus) {
            numStarted++
            return
        }
        if(--numStarted < 0) numStarted = 0
    }

    abstract fun onBackground(activity: Activity)
    abstract fun onForeground(activity: Activity)

    override fun onActivityPaused(activity: Activity) {}
    override fun onActivityResumed(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle?) {}

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        logger.log("AppLifeCycleTracker onActivityCreated $numStarted")
    }

    override fun onActivityStarted(activity: Activity) {
        logger.log("AppLifeCycleTracker onActivityStarted $numStarted")
        // Checked before the increment, so only a start at count 0 means entering the foreground.
        // When switching activities, B starts (1 to 2) before A stops (2 to 1), so neither hook
        // fires.
        if (numStarted == 0) {
            onForeground(activity)
            if(activity is ForegroundListener) activity.onEnterForeground()
        }
        calculateStackedActivityNumber(true)
    }

    override fun onActivityStopped(activity: Activity) {
        logger.log("AppLifeCycleTracker onActivityStopped $numStarted")
        calculateStackedActivityNumber(false)
        // Checked after the decrement, so background is reported only when the last started
        // activity stops, and that activity is the one passed in.
        if (numStarted == 0) {
            onBackground(activity)
            if(activity is ForegroundListener) activity.onExitForeground()
        }
    }

    override fun onActivityDestroyed(activity: Activity) {
        logger.log("AppLifeCycleTracker onActivityDestroyed $numStarted")
    }

}
