/*
 * Draws page dots from state fed by pager callbacks. onItemRangeChanged sets the count,
 * onPageSelected sets the highlighted dot and onSwipeEnabledChanged hides or shows the view. Each
 * of the first two redraws; scroll and size events are ignored.
 */
package com.navercorp.nng.android.sdk.ui.custom

import app.popup.ui.BaseStackView
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

/** Row of page dots, centred, one per pager item; the selected item's dot is opaque. */
class IndicatorView(context: Context, attrs: AttributeSet?) : View(context, attrs), BaseStackView.ViewPagerCallback {

    var dotCount = 0
        private set
    var selectedIndex = 0
        private set

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val radius = 3 * resources.displayMetrics.density

    override fun onItemRangeChanged(positionStart: Int, itemCount: Int) {
        // The count is positionStart + itemCount, so a change of 1 item at position 2 gives 3
        // dots.
        dotCount = positionStart + itemCount
        invalidate()
    }

    override fun onPageSelected(page: Int) {
        selectedIndex = page
        invalidate()
    }

    override fun onSwipeEnabledChanged(enabled: Boolean) {
        visibility = if (enabled) VISIBLE else GONE
    }

    override fun onPageScrollStateChanged(state: Int) {}
    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
    override fun onPageSizeChanged(width: Int, height: Int) {}

    override fun onDraw(canvas: Canvas) {
        val step = radius * 3
        // At density 1 the radius is 3 and the step 9. With 3 dots the first centre sits at (width
        // - 18) / 2, which centres the row.
        val startX = (width - step * (dotCount - 1)) / 2f
        for (i in 0 until dotCount) {
            paint.color = if (i == selectedIndex) Color.WHITE else SHADED_DOT
            canvas.drawCircle(startX + i * step, height / 2f, radius, paint)
        }
    }

    private companion object {
        const val SHADED_DOT = 0x66FFFFFF
    }
}
