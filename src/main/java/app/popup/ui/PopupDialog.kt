/*
 * Shows the same popup frame in a dialog: it inflates the shared layout, wires the back and close
 * buttons, and keeps back button and indicator visibility in step with the back stack.
 * viewStackManager and keyboardDetector come from BaseDialog. When the keyboard detector reports
 * the area as not visible, the dialog window takes the host activity's system UI flags and hides
 * navigation again.
 */
package app.popup.ui

import app.popup.view.web.PageEventListener
import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.lifecycle.Lifecycle
import com.navercorp.nng.android.sdk.R
import com.navercorp.nng.android.sdk.ui.custom.IndicatorView

class PopupDialog(context: Context, lifecycle: Lifecycle, themeResId: Int) :
    BaseDialog(context, lifecycle, themeResId), PageEventListener {

    private lateinit var contentFrame: FrameLayout
    private lateinit var backButton: ImageView
    private lateinit var closeButton: ImageView
    private lateinit var indicator: IndicatorView

    /**
     * Follows the same rule as the activity. With no current record, or no page on it, nothing
     * changes.
     */
    private fun updateButtons() {
        viewStackManager.currentRecord()?.run {
            val page = page ?: return@run

            // show the back button only while the stack can go back
            if (!viewStackManager.canHandleBackPress())
                backButton.visibility = View.GONE
            else
                backButton.visibility = View.VISIBLE

            // show the page indicator only for pages that ask for it
            if (!page.shouldIntercept())
                indicator.visibility = View.GONE
            else
                indicator.visibility = View.VISIBLE
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.nng_popup_frame)
        // The root view is handed to the detector together with this dialog, so onLayoutChanged
        // receives its reports.
        keyboardDetector.addListener(findViewById(R.id.root),this)
        contentFrame = findViewById(R.id.content_view)
        backButton = findViewById(R.id.back_btn)
        closeButton = findViewById(R.id.close_btn)
        indicator = findViewById(R.id.indicator)

        backButton.setOnClickListener { onBackPressed() }
        // Dismisses the whole dialog, whatever the stack depth.
        closeButton.setOnClickListener { dismiss() }
    }

    /**
     * Unlike the activity, a page start does not refresh the buttons. Only a finished page does.
     */
    override fun onPageStarted(webView: WebView, url: String?) {}
    override fun onPageFinished(webView: WebView, url: String?) {
        updateButtons()
    }

    override fun onReceivedHttpError(view: WebView, statusCode: Int, isHttpError: Boolean) {
    }

    /**
     * Only the visible == false case acts. The dialog window copies the activity decor's current
     * flags and adds hide-navigation, layout-stable and immersive-sticky. With no window or no
     * activity nothing is changed.
     */
    override fun onLayoutChanged(visible: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        if (!visible) {
            window?.let {
                val activity: Activity? = getActivity()
                if (activity != null) {
                    val activityWindow = activity.window
                    // keep the activity's flags and hide the navigation bar again
                    val uiOptions = (activityWindow.decorView.systemUiVisibility
                            or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)

                    it.decorView.systemUiVisibility = uiOptions
                }
            }
        }
    }

    override fun onRecordPushed(stackRecord: BackStackManager.BackStackRecord, index: Int) {
        updateButtons()
    }

    override fun onRecordPopped(stackRecord: BackStackManager.BackStackRecord, index: Int) {
        updateButtons()
    }
}
