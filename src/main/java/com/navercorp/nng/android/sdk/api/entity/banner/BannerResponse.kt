package com.navercorp.nng.android.sdk.api.entity.banner

class BannerResponse(val bannerGroups: List<BannerGroup>, val templateType: TemplateType, val layoutType: LayoutType)

class BannerGroup(val bannerType: BannerType, val bannerItems: List<BannerItem>)

/** The page shows ROLLING in the pager, IMAGE beside the list, LIST and THUMBNAIL_LIST in the list. */
enum class BannerType { ROLLING, POPUP, IMAGE, LIST, THUMBNAIL_LIST }

enum class TemplateType(val value: String) { METACODE("metacode"), TEMPLATE("template") }

enum class LayoutType(val value: String) { PORTRAIT("portrait"), LANDSCAPE("landscape") }

/** [linkUrl] is what a click opens. */
class BannerItem(val bannerId: Long, val imageUrl: String, val linkUrl: String?)
