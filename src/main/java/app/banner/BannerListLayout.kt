/*
 * Wraps a BannerAdapter in a vertical RecyclerView that is created only when the layout is first
 * attached to a window. Callers may set the response and items on listAdapter before that, since
 * the adapter exists from construction.
 */
package app.banner

import android.content.Context
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.navercorp.nng.android.sdk.R
import com.navercorp.nng.android.sdk.api.entity.banner.BannerResponse

class BannerListLayout(context: Context) : FrameLayout(context) {

    /**
     * Created with the view rather than on attach, so BannerFragment can fill and notify it while
     * the layout is still detached.
     */
    var listAdapter = BannerAdapter(BannerAdapter.BannerViewType.BANNER)

    fun setFullResponseData(response: BannerResponse) {
        listAdapter.bannerResponse = response
    }

    /**
     * The RecyclerView is built on the first attach; a re-attach keeps it.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (childCount > 0) return

        val spacing = context.resources.getDimensionPixelSize(R.dimen.nng_spacing)
        val recyclerView = RecyclerView(context)
        recyclerView.layoutManager = LinearLayoutManager(
            context,
            RecyclerView.VERTICAL, false
        )
        recyclerView.adapter = listAdapter
        recyclerView.addItemDecoration(SpacingItemDecoration(spacing))

        addView(
            recyclerView,
            LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        )
    }

    /**
     * Adds the spacing below every item, the last one included, and leaves the other sides as the
     * base class sets them.
     */
    class SpacingItemDecoration(val spacing: Int) : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            super.getItemOffsets(outRect, view, parent, state)
            outRect.bottom = spacing
        }
    }
}
