/*
 * Shows a full-screen, transparent loading popup that closes itself when the user taps its
 * background or touches outside it, then passes that event on to an optional listener. The
 * constructor does all of the setup. It inflates the progress layout and sizes the window to the
 * whole screen. It then sets the window layout type to LAST_SUB_WINDOW, either directly or through
 * reflection, depending on DeviceChecker.
 */
package app.auth.dialog

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.PopupWindow
import app.util.DeviceChecker
import com.navercorp.nng.android.sdk.R

class LoadingPopup(context: Context) : PopupWindow(context) {
    /**
     * Called after dismiss() with the tapped or intercepted view; when it is null, the dismissal
     * is not reported.
     */
    var dismissListener: View.OnClickListener? = null

    init {
        contentView = LayoutInflater.from(context).inflate(R.layout.common_dialog_progress, null)
        width = FrameLayout.LayoutParams.MATCH_PARENT
        height = FrameLayout.LayoutParams.MATCH_PARENT
        setBackgroundDrawable(ColorDrawable(0))
        animationStyle = R.style.CustomDialog_Animation
        isTouchable = true
        isOutsideTouchable = true

        // When the property cannot be set directly, only the first public method named
        // setWindowLayoutType is invoked; if that call fails, the error is printed and
        // construction continues.
        if (!DeviceChecker.isWindowLayoutTypeSupported()) {
            // setWindowLayoutType is looked up reflectively where it cannot be called directly
            val methods = PopupWindow::class.java.methods
            for (method in methods) {
                if (method.name == "setWindowLayoutType") {
                    try {
                        method.invoke(this, WindowManager.LayoutParams.LAST_SUB_WINDOW)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                    break
                }
            }
        } else {
            windowLayoutType = WindowManager.LayoutParams.LAST_SUB_WINDOW
        }

        val dialogAndProgressBg = contentView.findViewById<View>(R.id.progress_bg)
        dialogAndProgressBg.setOnClickListener { view ->
            dismiss()
            if (dismissListener != null) {
                dismissListener!!.onClick(view)
            }
        }

        // An outside touch is consumed after the popup is dismissed; returning false leaves every
        // other touch to normal handling.
        setTouchInterceptor { view, motionEvent ->
            if (motionEvent.action == MotionEvent.ACTION_OUTSIDE) {
                dismiss()
                if (dismissListener != null) {
                    dismissListener!!.onClick(view)
                }

                return@setTouchInterceptor true
            }
            false
        }
    }
}
