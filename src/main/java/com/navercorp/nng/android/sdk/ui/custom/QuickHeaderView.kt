package com.navercorp.nng.android.sdk.ui.custom

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView

/**
 * Header above a list. [offsetScrollerListener] slides it up out of view as the list scrolls down
 * and back as it scrolls up, by at most its own height.
 */
class QuickHeaderView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    val offsetScrollerListener: RecyclerView.OnScrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            translationY = (translationY - dy).coerceIn(-height.toFloat(), 0f)
        }
    }
}
