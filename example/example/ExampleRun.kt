// The README's example: starts the stand-in lounge server, hands the library the stand-in client
// info, opens PopupActivity with TYPE=metacode for each stub lounge and prints what the screen shows.
package example

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import app.banner.BannerListLayout
import app.popup.ui.PopupActivity
import app.waitOnMainLooper
import com.navercorp.nng.android.sdk.R
import com.navercorp.nng.android.sdk.ui.BannerViewPager
import java.io.File
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import stubs.LoungeStubServer
import stubs.StubSession

@RunWith(RobolectricTestRunner::class)
class ExampleRun {
    @Test
    fun run() {
        // The relative path resolves against the working directory, so the run must start where
        // stubs/ lies.
        val server = LoungeStubServer(File("stubs/lounges.json")).start()
        for (lounge in listOf("pager", "single", "list", "unknown")) {
            StubSession.install(server, lounge)
            // The lowercased TYPE extra matches ContentType.METACODE.
            val intent = Intent(RuntimeEnvironment.getApplication(), PopupActivity::class.java).putExtra("TYPE", "metacode")
            // setup() takes the activity through create, start and resume, so its page has begun
            // loading.
            val activity = Robolectric.buildActivity(PopupActivity::class.java, intent).setup().get()
            // A missing view counts as not shown, since a null visibility never equals VISIBLE.
            fun shown(id: Int) = activity.findViewById<View>(id)?.visibility == View.VISIBLE
            val pager = activity.findViewById<BannerViewPager>(R.id.pager_layout)
            val right = activity.findViewById<ViewGroup>(R.id.right_container)
            // Sums the rows of every BannerListLayout child of the right container; 0 when the
            // container is absent or has none.
            fun rows() = (0 until (right?.childCount ?: 0)).sumOf { (right.getChildAt(it) as? BannerListLayout)?.listAdapter?.itemCount ?: 0 }
            // The condition holds once the pager or any list has a banner, or the error layout is
            // visible.
            waitOnMainLooper { pager.listAdapter.itemCount + rows() > 0 || shown(R.id.error_layout) }
            println("lounge '$lounge': banner_layout=${shown(R.id.banner_layout)} pager_layout=${shown(R.id.pager_layout)} " +
                "error_layout=${shown(R.id.error_layout)} pager banners=${pager.listAdapter.itemCount} list rows=${rows()} " +
                "indicator=${if (shown(R.id.indicator)) "visible" else "gone"}")
            activity.finish()
        }
        // The requests the server recorded across all four lounges.
        println("stub requests: ${server.requests}")
        server.stop()
    }
}
