package app.popup.view

import android.content.Context
import android.graphics.Color
import android.view.ViewGroup
import android.widget.FrameLayout

object FullScreenView {
    /** A fresh match_parent pair on each read, so no two views share one params object. */
    val LAYOUT_PARAMS: FrameLayout.LayoutParams
        get() = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)

    /** Opaque cover for a full-screen view; it takes the touches meant for the frame beneath. */
    class Holder(context: Context) : FrameLayout(context) {
        init {
            setBackgroundColor(Color.BLACK)
            isClickable = true
        }
    }
}
