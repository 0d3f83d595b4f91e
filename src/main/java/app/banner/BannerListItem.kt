/*
 * Pairs one banner item with the layout type used to draw it.
 */
package app.banner

import com.navercorp.nng.android.sdk.api.entity.banner.BannerItem

class BannerListItem(
    val type: BannerAdapter.BannerLayoutType,
    val item: BannerItem
)
