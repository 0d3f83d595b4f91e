/*
 * Runs two Robolectric checks on lifecycle hooks. The first covers the callbacks a
 * LifecycleFragment forwards to its observers as its host activity moves through its states. The
 * second covers an AppLifecycleTracker registered on the application, which reports the first
 * activity start and the last activity stop. Both tests write into the shared top-level events
 * list and clear it first, so each one reads only what its own run produced.
 */
package app.popup.ui

import android.app.Activity
import androidx.lifecycle.LifecycleOwner
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.lang.reflect.Proxy

/**
 * Top level so that ListeningActivity, which Robolectric creates by itself without test arguments,
 * can append to it; because both tests share it, they cannot run at the same time.
 */
private val events = ArrayList<String>()

@RunWith(RobolectricTestRunner::class)
class LifecycleTest {
    class ListeningActivity : Activity(), ForegroundListener {
        override fun onEnterForeground() { events += "enter" }
        override fun onExitForeground() { events += "exit" }
    }

    @Test fun hostLifecycleReachesObserversInDocumentedOrder() {
        events.clear()
        val host = Robolectric.buildActivity(Activity::class.java).create()
        val f = LifecycleFragment.from(host.get())
        // Each call records the fragment's registry state when the observer runs.
        f.lifecycleObservers += Proxy.newProxyInstance(javaClass.classLoader, arrayOf(LifecycleCallbacks::class.java)) { _, m, a ->
            events += "${m.name}:${(a[0] as LifecycleOwner).lifecycle.currentState}"; null
        } as LifecycleCallbacks
        host.start().resume().pause().stop().destroy()
        // Start and resume are seen after the registry has moved up, while pause, stop and destroy
        // are seen before it moves down: pause still reads RESUMED and destroy still reads
        // CREATED.
        assertEquals(listOf("onOwnerStart:STARTED", "onOwnerResume:RESUMED", "onOwnerPause:RESUMED",
            "onOwnerStop:STARTED", "onOwnerDestroy:CREATED"), events)
        // Destroying the host also leaves the fragment's observer list empty.
        assertTrue(f.lifecycleObservers.isEmpty())
    }

    @Test fun trackerReportsFirstStartAndLastStop() {
        events.clear()
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(object : AppLifecycleTracker() {
            override fun onForeground(activity: Activity) { events += "fg ${activity.javaClass.simpleName}" }
            override fun onBackground(activity: Activity) { events += "bg ${activity.javaClass.simpleName}" }
        })
        val listening = Robolectric.buildActivity(ListeningActivity::class.java).setup()
        // A second activity runs a full start and stop while ListeningActivity is still started,
        // so the started count never falls to zero and nothing is recorded for it.
        Robolectric.buildActivity(Activity::class.java).setup().pause().stop()
        assertEquals(listOf("fg ListeningActivity", "enter"), events)
        listening.pause().stop()
        // Background is reported to the tracker before the activity's own exit callback runs.
        assertEquals(listOf("fg ListeningActivity", "enter", "bg ListeningActivity", "exit"), events)
    }
}
