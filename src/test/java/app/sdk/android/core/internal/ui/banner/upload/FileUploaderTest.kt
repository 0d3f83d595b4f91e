/*
 * Drives a web file input in a template PopupActivity through the WebView's chrome client, then
 * feeds results back through the activity's LifecycleFragment with request code 128. Each choose
 * call opens the chooser, reads the intent it started and returns the cache file named by the
 * camera intent's output Uri. The test covers a picked content Uri, a cancel, and a camera photo
 * returned with no result data. It also checks that a result arriving when no chooser is open
 * reaches no callback.
 */
package app.sdk.android.core.internal.ui.banner.upload

import android.app.Activity.RESULT_CANCELED
import android.app.Activity.RESULT_OK
import android.content.Intent
import android.net.Uri
import android.provider.MediaStore
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import app.popup.ui.LifecycleFragment
import app.popup.ui.PopupActivity
import com.navercorp.nng.android.sdk.R
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaScannerConnection
import java.io.File

@RunWith(RobolectricTestRunner::class)
class FileUploaderTest {
    /**
     * Depth-first search that returns the first WebView in the view tree, or null if there is
     * none.
     */
    private fun View.webView(): WebView? = this as? WebView
        ?: (this as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { g.getChildAt(it).webView() } }

    @Test fun webFileInput() {
        val activity = Robolectric.buildActivity(PopupActivity::class.java,
            Intent().putExtra("TYPE", "template").putExtra("URL", "https://example.com/")).setup().get()
        val web = activity.findViewById<View>(R.id.content_view).webView()!!
        var got: Array<Uri>? = null
        // Counts callback runs, so a duplicate or late result would show up as an extra call.
        var calls = 0
        fun choose(): File {
            assertTrue(shadowOf(web).webChromeClient.onShowFileChooser(web, { got = it; calls++ }, null))
            val started = shadowOf(activity).nextStartedActivityForResult
            assertEquals(128, started.requestCode)
            val camera = started.intent.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)!![0] as Intent
            return File(activity.cacheDir, camera.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!.lastPathSegment!!)
        }
        val fragment = LifecycleFragment.from(activity)
        val picked = Uri.parse("content://media/1")

        choose()
        fragment.onActivityResult(128, RESULT_OK, Intent().setData(picked))
        assertArrayEquals(arrayOf(picked), got)
        choose()
        fragment.onActivityResult(128, RESULT_CANCELED, null)
        // A cancelled result hands the callback null.
        assertNull(got)
        // A camera shot has no result data: the callback gets the Uri of the cache file the camera
        // wrote, and that path is passed to the media scanner.
        val photo = Uri.fromFile(choose().apply { writeText("jpeg") })
        fragment.onActivityResult(128, RESULT_OK, null)
        assertArrayEquals(arrayOf(photo), got)
        assertEquals(setOf(photo.toString()), ShadowMediaScannerConnection.getSavedPaths())

        // No chooser is open now, so this fourth result leaves the count at three.
        fragment.onActivityResult(128, RESULT_OK, Intent().setData(picked))
        assertEquals(3, calls)
    }
}
