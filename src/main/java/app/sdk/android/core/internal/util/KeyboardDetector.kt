package app.sdk.android.core.internal.util

import android.graphics.Rect
import android.view.View

/**
 * Watches a view's visible window frame and reports the soft keyboard shown or hidden.
 */
class KeyboardDetector {

    interface KeyboardListener {
        fun onKeyboardChanged(isKeyboardVisible: Boolean, wholeHeight: Int, sHeight: Int, navigationBarHeight: Int, activityRootTop: Int) {}
        fun onLayoutChanged(visible: Boolean, left: Int, top: Int, right: Int, bottom: Int) {}
    }

    fun addListener(view: View, listener: KeyboardListener) {
        var wasVisible = false
        view.viewTreeObserver.addOnGlobalLayoutListener {
            val frame = Rect()
            view.getWindowVisibleDisplayFrame(frame)
            val wholeHeight = view.rootView.height
            // A frame that lost more than a quarter of the window's height is taken as the keyboard.
            val visible = wholeHeight - frame.bottom > wholeHeight / 4
            listener.onLayoutChanged(visible, frame.left, frame.top, frame.right, frame.bottom)
            if (visible != wasVisible) {
                wasVisible = visible
                val insets = view.rootWindowInsets
                listener.onKeyboardChanged(visible, wholeHeight, frame.height(), insets?.stableInsetBottom ?: 0, frame.top)
            }
        }
    }
}
