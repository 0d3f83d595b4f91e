/*
 * Opens PopupActivity in metacode mode against a stub server and checks how BannerFragment shows a
 * lounge from the stub data. The outcomes are a pager with page dots, a left image with list rows
 * beside it, or an error with retry. The data is a temporary copy that a test may rewrite while
 * the server runs. open installs the server and lounge in StubSession before building the
 * activity. Analytics events are read back from ShadowLog under the AnalyticsTracker tag.
 */
package app.banner

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.popup.ui.PopupActivity
import app.waitOnMainLooper
import com.google.gson.JsonParser
import com.navercorp.nng.android.sdk.R
import com.navercorp.nng.android.sdk.ui.BannerViewPager
import com.navercorp.nng.android.sdk.ui.custom.IndicatorView
import java.io.File
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import stubs.LoungeStubServer
import stubs.StubSession

@RunWith(RobolectricTestRunner::class)
class BannerFragmentTest {
    /**
     * A copy rather than stubs/lounges.json itself, because the retry test rewrites it.
     */
    private val data = File.createTempFile("lounges", ".json").apply { writeText(File("stubs/lounges.json").readText()) }
    private val server = LoungeStubServer(data).start()
    private lateinit var activity: PopupActivity
    private lateinit var page: BannerFragment

    @After
    fun tearDown() {
        server.stop()
        data.delete()
    }

    /** Opens the home page of [lounge] and waits for its banners or its error. */
    private fun open(lounge: String) {
        StubSession.install(server, lounge)
        activity = Robolectric.buildActivity(PopupActivity::class.java, Intent().putExtra("TYPE", "metacode")).setup().get()
        page = view<ViewGroup>(R.id.content_view).getChildAt(0) as BannerFragment
        // Either outcome ends the wait, so each test checks which one it got.
        waitOnMainLooper { page.recentBannerResponse != null || view<View>(R.id.error_layout).visibility == View.VISIBLE }
    }

    private fun <T : View> view(id: Int): T = activity.findViewById(id)
    private fun visibility(vararg ids: Int) = ids.map { view<View>(it).visibility }
    private fun events() = ShadowLog.getLogsForTag("AnalyticsTracker").map { it.msg }
    private fun listLayout() = view<ViewGroup>(R.id.right_container).getChildAt(0) as BannerListLayout

    @Test
    fun pagerShowsABannerAPageAndIndicatorOnlyForSeveral() {
        // Lounge pager has three banners and single has one; both use the pager layout, never the
        // banner layout.
        for ((lounge, count) in listOf("pager" to 3, "single" to 1)) {
            open(lounge)
            assertEquals(count, view<BannerViewPager>(R.id.pager_layout).listAdapter.itemCount)
            assertEquals(listOf(View.GONE, View.VISIBLE), visibility(R.id.banner_layout, R.id.pager_layout))
            assertEquals(count, view<IndicatorView>(R.id.indicator).dotCount)
            // With 3 banners the indicator shows 3 dots and shouldIntercept is true; with 1 banner
            // it is GONE and false.
            assertEquals(if (count > 1) View.VISIBLE else View.GONE, view<View>(R.id.indicator).visibility)
            assertEquals(count > 1, page.shouldIntercept())
        }
    }

    @Test
    fun listHomeShowsFirstImageLeftAndListRowsRight() {
        open("list")
        assertEquals(listOf(View.VISIBLE, View.GONE), visibility(R.id.banner_layout, R.id.pager_layout))
        val left = view<ImageView>(R.id.left_container)
        // The drawable is set later than the banners, so the test waits for it and then checks
        // that the stub served the image.
        waitOnMainLooper { left.drawable != null }
        assertNotNull(left.drawable)
        assertTrue("/images/blue.png" in server.requests)
        assertEquals(listOf(6L, 7L), listLayout().listAdapter.items.map { it.item.bannerId })
        // Detached and attached again, the list keeps its one RecyclerView.
        val list = listLayout()
        view<ViewGroup>(R.id.right_container).run { removeView(list); addView(list) }
        assertEquals(1, list.childCount)
    }

    @Test
    fun arrivingBannersLogHomeBanner() {
        open("pager")
        assertEquals(listOf("HOME_BANNER {lounge_id=pager, template_type=METACODE, orientation=LANDSCAPE}"), events())
    }

    @Test
    fun unknownLoungeShowsErrorAndRetryLoadsItOnceKnown() {
        open("late")
        assertEquals(View.VISIBLE, view<View>(R.id.error_layout).visibility)
        assertEquals("Unknown lounge: late", view<TextView>(R.id.error_message).text.toString())
        val root = JsonParser.parseString(data.readText()).asJsonObject
        // Copies lounge pager's entry under the key late, so the retried request finds three
        // banners.
        root.getAsJsonObject("lounges").run { add("late", get("pager")) }
        data.writeText(root.toString())
        view<View>(R.id.error_retry).performClick()
        waitOnMainLooper { page.recentBannerResponse != null }
        assertEquals(View.GONE, view<View>(R.id.error_layout).visibility)
        assertEquals(3, view<BannerViewPager>(R.id.pager_layout).listAdapter.itemCount)
    }

    @Test
    fun bannerClickLogsPositionInResponseAndOpensLink() {
        open("list")
        val rows = listLayout().getChildAt(0) as RecyclerView
        // Rows are laid out later on the main looper, so the click waits until both exist.
        waitOnMainLooper { rows.childCount == 2 }
        (rows.getChildAt(0) as ViewGroup).getChildAt(0).performClick()
        // Clicking the first row logs banner 6 with position 1 and starts a PopupActivity in
        // template mode on that banner's page.
        assertEquals("BANNER_CLICK {banner_id=6, position=1, template_type=TEMPLATE}", events().last())
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(PopupActivity::class.java.name, started.component!!.className)
        assertEquals("template", started.getStringExtra("TYPE"))
        assertEquals("${server.baseUrl}/pages/6", started.getStringExtra("URL"))
    }
}
