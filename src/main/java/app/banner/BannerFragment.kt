/*
 * Shows a home banner screen inside a stacked view. createView inflates the layout and finds the
 * list, pager and error containers, and attachKeyboardDetector starts the banner request. A
 * successful response is kept in recentBannerResponse and applied through applyPendingState, which
 * fills either the rolling pager or the list area depending on banner type; the response is then
 * reported to analytics once. shouldIntercept reports whether the pager alone is visible with more
 * than one item. A failed request shows the error layout, whose retry button repeats the request.
 */
package app.banner

import app.AppConstants
import app.analytics.AnalyticsEvent
import app.analytics.AnalyticsTracker
import app.api.ApiCallback
import app.api.client.ApiClientHolder
import app.api.config.ApiConfig
import app.api.error.ApiCallExceptionHandler
import app.popup.ui.BaseStackView
import app.popup.ui.BaseStackView.StackKeyboardListener
import app.session.AppSession
import app.session.client.ServiceType
import image.ImageLoader
import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.util.Pair
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import com.navercorp.nng.android.sdk.R
import com.navercorp.nng.android.sdk.api.entity.banner.BannerResponse
import com.navercorp.nng.android.sdk.api.entity.banner.BannerType
import com.navercorp.nng.android.sdk.api.service.nng.NNGBannerService
import com.navercorp.nng.android.sdk.ui.BannerViewPager
import com.navercorp.nng.android.sdk.ui.custom.CommonApiErrorLayout

class BannerFragment(context: Context) : BaseStackView(context) {

    /**
     * Set by createView. Because inflate attaches to this view, root is the fragment view itself,
     * and reading it before createView throws.
     */
    lateinit var root: View
    lateinit var parentActivity: Activity
    /**
     * These three are found by id in createView and stay null until then, so every use goes
     * through safe calls; a missing id makes the matching steps do nothing.
     */
    var listContainer: ViewGroup? = null
    var pagerContainer: BannerViewPager? = null
    var errorContainer: CommonApiErrorLayout? = null
    override val tagName = "BannerFragment"

    /**
     * Last response that had at least one ROLLING, IMAGE, LIST or THUMBNAIL_LIST group;
     * sendAnalyticsEvent reads its template type and orientation.
     */
    var recentBannerResponse: BannerResponse? = null
    /**
     * Analytics are sent only while this is false; sendAnalyticsEvent sets it once the event is
     * sent, and onPrepared resets it.
     */
    var sendSceneEnter = false

    override fun onPrepared() {
        sendSceneEnter = false
    }

    override fun restoreState(bundle: Bundle?) {}

    /**
     * Sends only if a response is already stored; otherwise the flag stays false, so the send
     * after a successful request still happens.
     */
    override fun onCreated() {
        sendAnalyticsEvent()
    }

    /**
     * Only a BannerResponse is applied; any other value, null included, changes nothing. Groups
     * are handled in order and each one sets container visibility, so the last shown group
     * decides: a ROLLING group followed by a LIST group leaves the list shown and the pager gone.
     */
    override fun applyPendingState(pendingData: Any?) {
        var listLayout: BannerListLayout? = null
        if (pendingData is BannerResponse) {
            for (group in pendingData.bannerGroups) {
                // dispatch on the banner type; other types are skipped
                when (group.bannerType) {
                    BannerType.ROLLING -> {
                        listContainer?.visibility = View.GONE
                        pagerContainer?.visibility = View.VISIBLE
                        pagerContainer?.viewPagerCallback = viewPagerCallback
                        pagerContainer?.setFullResponseData(pendingData)
                        pagerContainer?.let { pager ->
                            pager.viewPagerCallback?.onItemRangeChanged(0, group.bannerItems.size)
                            pager.listAdapter.setItems(BannerAdapter.BannerLayoutType.SQUARE, group.bannerItems)
                            pager.listAdapter.notifyDataSetChanged()
                        }

                        // Swiping is allowed only with two or more items, so a single banner stays
                        // fixed.
                        viewPagerCallback?.onSwipeEnabledChanged(group.bannerItems.size > 1)
                    }

                    BannerType.IMAGE -> {
                        listContainer?.visibility = View.VISIBLE
                        pagerContainer?.visibility = View.GONE

                        // Only the first item of an IMAGE group is shown; an empty group shows the
                        // list area but adds nothing.
                        if (group.bannerItems.isNotEmpty()) {
                            val bannerItem = group.bannerItems[0]
                            val imageView =
                                listContainer?.findViewById<ImageView>(R.id.left_container)
                            if (imageView != null) {
                                // The click logs the item, its position in the whole response and
                                // the upper-cased template type, then handles the click.
                                imageView.setOnClickListener {
                                    with(BannerAdapter.CLICK_LOGGER) {
                                        logClick(
                                            bannerItem,
                                            getPosition(pendingData, bannerItem),
                                            pendingData.templateType.value.toUpperCase()
                                        )
                                        onBannerClick(bannerItem)
                                    }
                                }
                                ImageLoader.load(
                                    AppConstants.TAG,
                                    bannerItem.imageUrl,
                                    imageView,
                                    true
                                )
                            } else {
                                // Without a left image view, the item is appended as a SQUARE
                                // entry to the list layout shared with LIST groups in this call.
                                if (listLayout == null) {
                                    listLayout = BannerListLayout(context)
                                }
                                listLayout.setFullResponseData(pendingData)
                                listLayout.also { view ->
                                    view.listAdapter.items.add(BannerListItem(BannerAdapter.BannerLayoutType.SQUARE, bannerItem))
                                    view.listAdapter.notifyDataSetChanged()
                                }
                            }
                        }
                    }

                    BannerType.LIST, BannerType.THUMBNAIL_LIST -> {
                        listContainer?.visibility = View.VISIBLE
                        pagerContainer?.visibility = View.GONE

                        if (listLayout == null) {
                            listLayout = BannerListLayout(context)
                        }
                        listLayout.setFullResponseData(pendingData)
                        listLayout.also { view ->
                            view.listAdapter.setItems(
                                BannerAdapter.BannerLayoutType.LIST,
                                group.bannerItems
                            )
                            view.listAdapter.notifyDataSetChanged()
                        }
                    }

                    else -> {}
                }
            }

            // The shared list layout is added only after all groups are handled, so IMAGE and LIST
            // groups end up in one view; if there is no right container it is never shown.
            if (listLayout != null) {
                val rightContainer =
                    listContainer?.findViewById<FrameLayout>(R.id.right_container)
                rightContainer?.addView(
                    listLayout, FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT
                    )
                )
            }
        }
    }

    /**
     * Needs a stored response. It sends the lounge id plus the upper-cased template type and
     * orientation, then sets the flag so later calls do nothing until onPrepared.
     */
    fun sendAnalyticsEvent() {
        if (!sendSceneEnter) {
            recentBannerResponse?.let { response ->
                AnalyticsTracker.track(
                    AnalyticsEvent.HOME_BANNER,
                    Pair("lounge_id", AppSession.clientInfoProvider.getClientInfo(ServiceType.NNG).loungeId),
                    Pair("template_type", response.templateType.value.toUpperCase()),
                    Pair("orientation", response.layoutType.value.toUpperCase())
                )
                sendSceneEnter = true
            }
        }
    }

    /**
     * True only when both containers exist, the pager is visible, the list is not, and the pager
     * holds more than one item: four rolling items give true, one gives false.
     */
    override fun shouldIntercept(): Boolean {
        var result = false
        if (listContainer != null && pagerContainer != null) {
            val pager = pagerContainer
            val showList = listContainer?.visibility == View.VISIBLE
            val showPager = pager?.visibility == View.VISIBLE
            val pagerItemCount = if (pager?.listAdapter == null) 0 else pager.listAdapter.itemCount

            if (showPager && !showList && pagerItemCount > 1) {
                result = true
            }
        }
        return result
    }

    override fun createView(inflater: LayoutInflater): View {
        // With attach set to true, inflate adds the layout to this view and returns this view, so
        // root and the layout params below refer to the fragment view.
        root = inflater.inflate(R.layout.nng_frag_main, this, true)
        listContainer = root.findViewById(R.id.banner_layout)
        pagerContainer = root.findViewById(R.id.pager_layout)
        errorContainer = root.findViewById(R.id.error_layout)

        val layoutParams =
            FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        layoutParams.gravity = Gravity.CENTER

        root.layoutParams = layoutParams

        return root
    }

    /**
     * The keyboard listener is registered only when an anchor view is set, but the banner request
     * starts on every call.
     */
    override fun attachKeyboardDetector(view: View, savedInstanceState: Bundle?) {
        anchorViewUsingByKeyboardDetector?.also { anchor ->
            keyboardDetector.addListener(
                anchor,
                StackKeyboardListener(
                    anchor,
                    this
                )
            )
        }
        requestBanners()
    }

    /**
     * The lounge id is looked up at each call. A response with no groups is ignored: nothing is
     * applied and no analytics are sent.
     */
    fun requestBanners() {
        ApiClientHolder.instance()
            .createService(NNGBannerService::class.java, ApiConfig.defaultConfig)
            .getBanners(
                AppSession.clientInfoProvider.getClientInfo(ServiceType.NNG).loungeId
            ).enqueue(
                object : ApiCallback<BannerResponse>(AppConstants.TAG) {
                    override fun onSuccess(result: BannerResponse) {
                        if (result.bannerGroups.isNotEmpty()) {
                            for (group in result.bannerGroups) {
                                // The result is stored only if some group is of a shown type.
                                // Otherwise the previously stored response is applied again.
                                when (group.bannerType) {
                                    BannerType.ROLLING -> recentBannerResponse = result
                                    BannerType.IMAGE -> recentBannerResponse = result
                                    BannerType.LIST, BannerType.THUMBNAIL_LIST -> recentBannerResponse =
                                        result
                                    else -> {}
                                }
                            }
                            applyPendingState(recentBannerResponse)
                            // Sent after the views are filled; if no group was of a shown type and
                            // nothing was stored earlier, nothing is sent.
                            sendAnalyticsEvent()
                        }
                    }
                }, object :
                    ApiCallExceptionHandler() {
                    // Runs the base error handling, then shows the error layout with a retry
                    // action.
                    override fun showErrorToast(
                        httpCode: Int,
                        errorCode: Int,
                        errorMessage: String
                    ) {
                        super.showErrorToast(httpCode, errorCode, errorMessage)
                        errorContainer?.visibility = View.VISIBLE
                        errorContainer?.showError(
                            errorMessage,
                            OnClickListener {
                                // Retry hides the error layout before requesting again, so a new
                                // failure shows it again.
                                errorContainer?.visibility = View.GONE
                                requestBanners()
                            })
                    }
                }
            )
    }
}
