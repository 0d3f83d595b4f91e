/*
 * Binds a banner whose item view is itself the rounded image, attaching click logging and loading
 * the image into that view.
 */
package app.banner

import app.AppConstants
import app.banner.widget.RoundRectImageView
import image.ImageLoader

internal class RoundRectBannerHolder(
    private val adapter: BannerAdapter,
    itemView: RoundRectImageView
) :
    BannerViewHolder(itemView) {

    override fun bind(data: BannerListItem) {
        itemView.setOnClickListener {
            // Position and upper-cased template type are logged only when a banner response
            // exists; onBannerClick runs on every click.
            adapter.bannerResponse?.let { response ->
                BannerAdapter.CLICK_LOGGER.logClick(
                    data.item,
                    BannerAdapter.CLICK_LOGGER.getPosition(response, data.item),
                    response.templateType.value.toUpperCase()
                )
            }
            BannerAdapter.CLICK_LOGGER.onBannerClick(data.item)
        }
        // The cast cannot fail, because the constructor only accepts a RoundRectImageView as the
        // item view.
        ImageLoader.load(
            AppConstants.currentActivity,
            data.item.imageUrl,
            itemView as RoundRectImageView,
            true
        )
    }
}
