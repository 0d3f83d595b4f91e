/*
 * Drives FeedListFragment inside a plain activity on a 2000 dp tall screen, against a stub server
 * whose data file a test may rewrite. The page gets its menu number as pending state. settle then
 * runs the main looper until the stub goes quiet, so all paging requests have been answered. The
 * tests check the header label, paging by offset until an empty page, pull to refresh, the error
 * view with retry and the logged ARTICLE_LIST event.
 */
package app.banner

import android.app.Activity
import android.os.Looper.getMainLooper
import android.view.View
import android.widget.TextView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.AppConstants
import com.google.gson.JsonParser
import com.navercorp.nng.android.sdk.R
import java.io.File
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLog
import stubs.LoungeStubServer
import stubs.StubSession

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h2000dp")
class FeedListFragmentTest {
    private val data = File.createTempFile("lounges", ".json")
    /**
     * Created without starting; setUp writes the data first and then starts it.
     */
    private val server = LoungeStubServer(data)
    private lateinit var page: FeedListFragment

    /** stubs/lounges.json plus [menus] in lounge "pager"; menu 3 has an empty label name, menu 4 one labelled page. */
    private fun writeData(vararg menus: Pair<String, String>) {
        val root = JsonParser.parseString(File("stubs/lounges.json").readText()).asJsonObject
        val quick = root.getAsJsonObject("lounges").getAsJsonObject("pager").getAsJsonObject("quickMenus")
        val fixed = listOf("3" to """{"label": "", "pages": []}""",
            "4" to """{"label": "Events", "pages": [[{"feedId": 41, "title": "Launch"}, {"feedId": 42, "title": "Party"}]]}""")
        (menus.toList() + fixed).forEach { (id, json) -> quick.add(id, JsonParser.parseString(json)) }
        data.writeText(root.toString())
    }

    @Before
    fun setUp() {
        writeData()
        StubSession.install(server.start())
    }

    @After
    fun tearDown() {
        server.stop()
        data.delete()
    }

    private fun open(menu: Int, wait: Boolean = true) {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        AppConstants.currentActivity = activity
        page = FeedListFragment(activity).apply { pendingState = menu }
        activity.setContentView(page)
        if (wait) settle()
    }

    /** Runs the main looper until the stub has had no request for a while. */
    private fun settle() {
        // A round is a 20 ms sleep plus 20 ms of looper time. Ten rounds with no new request end
        // the wait. After 300 rounds, about 12 s, it returns without failing.
        var seen = -1
        var quiet = 0
        repeat(300) {
            Thread.sleep(20)
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(20))
            if (server.requests.size == seen && ++quiet == 10) return
            if (server.requests.size != seen) quiet = 0
            seen = server.requests.size
        }
    }

    /**
     * For a path ending in &offset=2 the value is 2. Everything after offset= is parsed, so offset
     * must be the last query parameter.
     */
    private fun offsets() = server.requests.filter { "quickMenu" in it }.map { it.substringAfter("offset=").toInt() }
    private fun titles() = page.adapter.items.map { it.title }
    private fun text(id: Int) = page.findViewById<TextView>(id).text.toString()

    private fun pull() {
        val layout = page.swipeRefreshLayout
        // A pull is simulated by setting the refreshing flag and calling the layout's private
        // listener through reflection.
        val field = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
        layout.isRefreshing = true
        (field.get(layout) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        settle()
    }

    @Test
    fun firstPageShowsLabelAndEntries() {
        open(4)
        assertEquals("Events", text(R.id.header_title))
        assertEquals(listOf("Launch", "Party"), titles())
        assertEquals("/nng_main_sdk/nng_main_sdk/sdk/quickMenu/4/now?loungeId=pager&offset=0", server.requests[0])
    }

    @Test
    fun lastRowLoadsNextPagesUntilEmpty() {
        open(1)
        assertEquals(listOf("Welcome", "Rules", "Older"), titles())
        assertEquals(listOf(0, 1, 2), offsets())
        val rows = page.recyclerView
        assertEquals("Welcome\nHello", (rows.getChildAt(0).findViewById<TextView>(R.id.feed_text)).text.toString())
        assertEquals(View.VISIBLE, rows.getChildAt(0).findViewById<View>(R.id.feed_photo).visibility)
        assertEquals(View.GONE, rows.getChildAt(1).findViewById<View>(R.id.feed_photo).visibility)
        // Rebinding every row must not request another page once the empty page has been seen.
        page.adapter.notifyDataSetChanged()
        settle()
        assertEquals(listOf(0, 1, 2), offsets())
    }

    @Test
    fun missingOrEmptyLabelShowsDefaultTitle() {
        for (menu in listOf(2, 3)) {
            open(menu)
            // Menu 2 has no label in the stub file and menu 3's label is empty. Both fall back to
            // the same default title.
            assertEquals("커뮤니티", text(R.id.header_title))
        }
    }

    @Test
    fun pullRestartsFromFirstPageAndReplacesList() {
        open(1)
        pull()
        // The pull asks for offsets 0, 1 and 2 again, and the list holds the same three titles,
        // not six.
        assertEquals(listOf(0, 1, 2, 0, 1, 2), offsets())
        assertEquals(listOf("Welcome", "Rules", "Older"), titles())
        assertFalse(page.swipeRefreshLayout.isRefreshing)
    }

    @Test
    fun unknownMenuShowsErrorAndRetryLoadsFirstPage() {
        open(99)
        pull()
        val error = page.findViewById<View>(R.id.error_layout)
        assertEquals(View.VISIBLE, error.visibility)
        assertEquals("Unknown quick menu: 99", text(R.id.error_message))
        assertFalse(page.swipeRefreshLayout.isRefreshing)
        // The stub file is rewritten while the server runs, so the retry finds menu 99.
        writeData("99" to """{"label": "Back", "pages": [[{"feedId": 99, "title": "Again"}]]}""")
        page.findViewById<View>(R.id.error_retry).performClick()
        settle()
        assertEquals(View.GONE, error.visibility)
        // Open, pull and retry each ask for offset 0; only the retry succeeds and goes on to
        // offset 1.
        assertEquals(listOf(0, 0, 0, 1), offsets())
        assertEquals(listOf("Again"), titles())
    }

    @Test
    fun pageCreationLogsArticleList() {
        open(1, wait = false)
        // Checked without settling, so the event is logged by the time setContentView returns.
        assertEquals(listOf("ARTICLE_LIST {}"), ShadowLog.getLogsForTag("AnalyticsTracker").map { it.msg })
    }
}
