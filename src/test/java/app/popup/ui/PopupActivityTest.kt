/*
 * Launches PopupActivity under Robolectric with a URL extra and an optional TYPE extra, then
 * checks what it builds in the content_view frame. With TYPE "template" the frame holds a
 * WebViewFragment whose first child is a WebView that loads the URL. The page-finished handling,
 * the back and close buttons, and the chrome client's full-screen view are all driven through that
 * WebView. The other tests cover a missing or unmatched type and BackStackManager pushing and
 * popping pages in the frame.
 */
package app.popup.ui

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebView
import app.popup.view.FullScreenView
import com.navercorp.nng.android.sdk.R
import com.navercorp.nng.android.sdk.ui.WebViewFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PopupActivityTest {
    private val url = "https://example.com/page"

    /**
     * The TYPE key is put only for a non-null type, so launch(null) sends an intent that has no
     * TYPE at all.
     */
    private fun launch(type: String?): PopupActivity = Robolectric.buildActivity(PopupActivity::class.java,
        Intent().putExtra("URL", url).apply { type?.let { putExtra("TYPE", it) } }).setup().get()

    private fun PopupActivity.content() = findViewById<ViewGroup>(R.id.content_view)

    /**
     * Relies on the WebViewFragment being the frame's first child and the WebView being its first
     * child; any other layout fails at the cast.
     */
    private fun PopupActivity.webView() = (content().getChildAt(0) as WebViewFragment).getChildAt(0) as WebView

    @Test
    fun templateShowsWebPageAndButtonsWork() {
        val activity = launch("template")
        val web = activity.webView()
        assertEquals(url, shadowOf(web).lastLoadedUrl)

        val back = activity.findViewById<View>(R.id.back_btn)
        val indicator = activity.findViewById<View>(R.id.indicator)
        // Both views are forced visible first, so the GONE checks below show that onPageFinished
        // hid them, not that they started hidden.
        back.visibility = View.VISIBLE
        indicator.visibility = View.VISIBLE
        web.webViewClient.onPageFinished(web, url)
        assertEquals(View.GONE, back.visibility)
        assertEquals(View.GONE, indicator.visibility)

        activity.findViewById<View>(R.id.close_btn).performClick()
        assertTrue(activity.isFinishing)
        // A fresh activity is needed because the first one is already finishing; with a single
        // page, back finishes the activity just as close does.
        launch("template").apply { findViewById<View>(R.id.back_btn).performClick() }.let { assertTrue(it.isFinishing) }
    }

    @Test
    fun missingOrUnknownTypeOpensEmptyFrame() {
        // "TEMPLATE" in capitals gets the same empty, still-open frame as a missing type, so the
        // type match is case-sensitive.
        for (type in listOf(null, "TEMPLATE", "video")) {
            val activity = launch(type)
            assertEquals(0, activity.content().childCount)
            assertFalse(activity.isFinishing)
        }
    }

    @Test
    fun backPopsTopPageOnlyWhileTwoStand() {
        // No type gives an empty frame, so the only children counted are the two pages added
        // below.
        val activity = launch(null)
        val manager = BackStackManager(activity.lifecycle)
        val pages = List(2) { WebViewFragment(activity) }
        for (page in pages) manager.performTransaction {
            actions += AttachPageAction(this, page, activity.content())
            actions += PushRecordAction(this, page.tagName)
        }
        // With two records, back pops the top one, detaches it from the frame and returns true;
        // with one record left, it returns false.
        assertTrue(manager.handleBackPress())
        assertEquals(1, activity.content().childCount)
        assertSame(pages[0], manager.currentRecord()!!.page)
        assertFalse(manager.handleBackPress())
        // The popped page, now detached, can still be measured.
        pages[1].measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY), 0)
        assertEquals(100, pages[1].measuredWidth)
    }

    @Test
    fun fullScreenViewCoversAndLeavesFrame() {
        val activity = launch("template")
        val root = activity.findViewById<ViewGroup>(R.id.root)
        val video = View(activity)
        val chrome = activity.webView().webChromeClient!!
        chrome.onShowCustomView(video, WebChromeClient.CustomViewCallback {})
        // The full-screen holder is added as the last child of the root view, above the frame.
        val holder = root.getChildAt(root.childCount - 1) as FullScreenView.Holder
        assertSame(video, holder.getChildAt(0))

        chrome.onHideCustomView()
        // Hiding removes the holder from the root and the video from the holder.
        assertNull(holder.parent)
        assertNull(video.parent)
    }
}
