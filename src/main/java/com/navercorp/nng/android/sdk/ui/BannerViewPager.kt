/*
 * Builds the pager from a horizontal LinearLayoutManager, a PagerSnapHelper and a scroll listener
 * that turns RecyclerView scroll callbacks into the ViewPager-style calls of the callback. The
 * adapter exists from construction, so callers set viewPagerCallback and fill listAdapter
 * afterwards.
 */
package com.navercorp.nng.android.sdk.ui

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import app.banner.BannerAdapter
import app.popup.ui.BaseStackView
import com.navercorp.nng.android.sdk.api.entity.banner.BannerResponse

/**
 * Horizontal pager with one banner a page, snapping to whole pages. Its scroll events, page
 * selections and size changes go to [viewPagerCallback].
 */
class BannerViewPager(context: Context, attrs: AttributeSet?) : RecyclerView(context, attrs) {

    val listAdapter = BannerAdapter(BannerAdapter.BannerViewType.BANNER)
    var viewPagerCallback: BaseStackView.ViewPagerCallback? = null
    private val pages = LinearLayoutManager(context, HORIZONTAL, false)
    /**
     * Last page reported through onPageSelected. It starts at 0, so settling on the first page
     * reports nothing until another page has been selected.
     */
    private var selectedPage = 0

    init {
        layoutManager = pages
        adapter = listAdapter
        PagerSnapHelper().attachToRecyclerView(this)
        addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                viewPagerCallback?.onPageScrollStateChanged(newState)
                val page = pages.findFirstCompletelyVisibleItemPosition()
                // NO_POSITION means no item is wholly on screen, and then no page is selected.
                if (newState == SCROLL_STATE_IDLE && page != NO_POSITION && page != selectedPage) {
                    selectedPage = page
                    viewPagerCallback?.onPageSelected(page)
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                val first = getChildAt(0) ?: return
                if (first.width == 0) return
                // A child scrolled 30 px left on a 300 px wide page gives offset 30 and fraction
                // 0.1. Width 0 returns early above, which avoids dividing by zero.
                val offset = -first.left
                viewPagerCallback?.onPageScrolled(getChildAdapterPosition(first), offset.toFloat() / first.width, offset)
            }
        })
    }

    /** The adapter keeps the whole response, for logging clicks with their positions in it. */
    fun setFullResponseData(response: BannerResponse) {
        listAdapter.bannerResponse = response
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        viewPagerCallback?.onPageSizeChanged(w, h)
    }
}
