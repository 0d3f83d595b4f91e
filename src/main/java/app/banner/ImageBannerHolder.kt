/*
 * Binds an image banner by attaching click logging to the given ImageView and loading the item's
 * image into it.
 */
package app.banner

import android.view.ViewGroup
import android.widget.ImageView
import app.AppConstants
import image.ImageLoader

internal class ImageBannerHolder(
    private val adapter: BannerAdapter,
    itemView: ViewGroup,
    private val imageView: ImageView
) : BannerViewHolder(itemView) {
    override fun bind(data: BannerListItem) {
        // Click details are logged only when the adapter holds a banner response; onBannerClick
        // runs on every click.
        imageView.setOnClickListener {
            adapter.bannerResponse?.let { response ->
                BannerAdapter.CLICK_LOGGER.logClick(
                    data.item,
                    BannerAdapter.CLICK_LOGGER.getPosition(response, data.item),
                    response.templateType.value.toUpperCase()
                )
            }
            BannerAdapter.CLICK_LOGGER.onBannerClick(data.item)
        }
        val activity = AppConstants.currentActivity
        // Skips loading when there is no current activity or it is finishing, since a null
        // activity makes the comparison false.
        if (activity?.isFinishing == false) ImageLoader.load(
            AppConstants.currentActivity,
            data.item.imageUrl,
            imageView,
            true
        )
    }
}
