package app.analytics

import android.util.Log
import android.util.Pair

/**
 * Stand-in for the analytics service, which lives outside this library and is not rebuilt here:
 * each event is written with its parameters to the log, as "EVENT {key=value, ...}".
 */
object AnalyticsTracker {
    fun track(event: AnalyticsEvent, vararg params: Pair<String, *>) =
        track(event, params.associate { it.first to it.second.toString() }, false)

    /** [flag] is meant for the outside service; the log has no use for it. */
    fun track(event: AnalyticsEvent, params: Map<String, Any>, flag: Boolean) {
        Log.i("AnalyticsTracker", "$event $params")
    }
}
