package app.banner

import android.content.Intent
import android.util.Pair
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import app.AppConstants
import app.analytics.AnalyticsEvent
import app.analytics.AnalyticsTracker
import app.banner.widget.RoundRectImageView
import app.popup.ui.PopupActivity
import com.navercorp.nng.android.sdk.api.entity.banner.BannerItem
import com.navercorp.nng.android.sdk.api.entity.banner.BannerResponse

/**
 * Banner rows: a SQUARE row is one rounded image filling the view (a pager page), a LIST row an
 * image as wide as the list.
 */
class BannerAdapter(viewType: BannerViewType) : RecyclerView.Adapter<BannerViewHolder>() {

    enum class BannerLayoutType { SQUARE, LIST }

    enum class BannerViewType { BANNER }

    val items = mutableListOf<BannerListItem>()

    /** The whole response the rows come from; clicks are logged with positions in it. */
    var bannerResponse: BannerResponse? = null

    /** Replaces the rows with [bannerItems], all drawn as [layoutType]. */
    fun setItems(layoutType: BannerLayoutType, bannerItems: List<BannerItem>) {
        items.clear()
        bannerItems.mapTo(items) { BannerListItem(layoutType, it) }
    }

    override fun getItemCount() = items.size

    override fun getItemViewType(position: Int) = items[position].type.ordinal

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BannerViewHolder {
        if (viewType == BannerLayoutType.SQUARE.ordinal) {
            val imageView = RoundRectImageView(parent.context)
            imageView.layoutParams = RecyclerView.LayoutParams(MATCH_PARENT, MATCH_PARENT)
            imageView.scaleType = ImageView.ScaleType.CENTER_CROP
            return RoundRectBannerHolder(this, imageView)
        }
        val row = FrameLayout(parent.context)
        row.layoutParams = RecyclerView.LayoutParams(MATCH_PARENT, WRAP_CONTENT)
        val imageView = ImageView(parent.context)
        imageView.adjustViewBounds = true
        row.addView(imageView, FrameLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT))
        return ImageBannerHolder(this, row, imageView)
    }

    override fun onBindViewHolder(holder: BannerViewHolder, position: Int) = holder.bind(items[position])

    companion object {
        val CLICK_LOGGER = ClickLogger()
    }

    class ClickLogger {
        /** The item's index among all the response's banners, group after group. */
        fun getPosition(response: BannerResponse, item: BannerItem) =
            response.bannerGroups.flatMap { it.bannerItems }.indexOf(item)

        fun logClick(item: BannerItem, position: Int, template: String) = AnalyticsTracker.track(
            AnalyticsEvent.BANNER_CLICK,
            Pair("banner_id", item.bannerId),
            Pair("position", position),
            Pair("template_type", template)
        )

        /** Opens the banner's link as a web page in a new popup. */
        fun onBannerClick(item: BannerItem) {
            val activity = AppConstants.currentActivity ?: return
            activity.startActivity(
                Intent(activity, PopupActivity::class.java)
                    .putExtra("TYPE", "template")
                    .putExtra("URL", item.linkUrl)
            )
        }
    }
}
