/*
 * Shows a pull-to-refresh, paged list of community feed items inside a stacked popup view.
 * createView builds the views, attachKeyboardDetector wires the adapter and the refresh and
 * load-more hooks, and applyPendingState takes the menu id and starts the first load. loadFeed
 * queues an article request for the current page. On success it sets the title, fills the adapter
 * and moves the paging counters; on failure FeedErrorCallback shows an error layout whose retry
 * reloads from the first page. paging and pagingFinished are shared by every load path.
 */
package app.banner

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.AppConstants
import app.analytics.AnalyticsEvent
import app.analytics.AnalyticsTracker
import app.api.ApiCallback
import app.api.config.ApiConfig
import app.api.error.ApiCallExceptionHandler
import app.api.client.ApiClientHolder
import app.banner.feed.FeedAdapter
import app.sdk.android.core.internal.ui.banner.upload.FileUploader
import app.popup.ui.BaseStackView
import app.popup.ui.BaseStackView.StackKeyboardListener
import app.session.AppSession
import app.session.client.ServiceType
import com.navercorp.nng.android.sdk.R
import com.navercorp.nng.android.sdk.api.entity.community.FeedContainer
import com.navercorp.nng.android.sdk.api.entity.community.FeedList
import com.navercorp.nng.android.sdk.api.service.nng.NNGCommunityService
import com.navercorp.nng.android.sdk.ui.custom.CommonApiErrorLayout
import com.navercorp.nng.android.sdk.ui.custom.QuickHeaderView
import java.util.HashMap

class FeedListFragment(context: Context) : BaseStackView(context) {

    lateinit var parentActivity: Activity
    lateinit var root: View
    lateinit var swipeRefreshLayout: SwipeRefreshLayout
    lateinit var recyclerView: RecyclerView
    lateinit var headerView: QuickHeaderView
    lateinit var titleView: TextView
    lateinit var errorContainer: CommonApiErrorLayout

    lateinit var adapter: FeedAdapter
    var sendSceneEnter = false
    /**
     * Zero-based page index sent with the next request; it advances only after a response whose
     * list has a non-zero count.
     */
    var paging = 0
    /**
     * Set when a response has no feed list or a count of zero; while true, load-more is skipped
     * until a refresh clears it.
     */
    var pagingFinished = false
    /**
     * Menu id taken from applyPendingState and reused by load-more and pull-to-refresh.
     */
    var quickMenuId = 0
    lateinit var webViewFileUploader: FileUploader
    var openPage = false
    /**
     * Inflates the layout attached to this view, collects its child views, and makes the root fill
     * and centre inside a FrameLayout parent.
     */
    override fun createView(inflater: LayoutInflater): View {
        root = inflater.inflate(R.layout.nng_frag_feed_list, this, true)
        swipeRefreshLayout = root.findViewById(R.id.nng_swipe_refresh_layout)
        headerView = root.findViewById(R.id.nng_list_header)
        titleView = root.findViewById(R.id.header_title)
        recyclerView = root.findViewById(R.id.nng_recycler_view)
        recyclerView.addOnScrollListener(headerView.offsetScrollerListener)
        errorContainer = root.findViewById(R.id.error_layout)
        // Pushes the spinner's start 15dp lower, converted to pixels with +0.5 rounding: at
        // density 2.0 that is 30.5, truncated to 30 px; the end offset is kept.
        val start = swipeRefreshLayout.progressViewStartOffset
        val end = swipeRefreshLayout.progressViewEndOffset
        swipeRefreshLayout.setProgressViewOffset(
            false,
            start + (15 * root.context.resources.displayMetrics.density + 0.5f).toInt(),
            end
        )

        root.layoutParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.MATCH_PARENT
        ).apply {
            gravity = Gravity.CENTER
        }
        return root
    }

    /**
     * Records an article-list analytics event with an empty parameter map when the view is
     * created.
     */
    override fun onCreated() {
        AnalyticsTracker.track(
            AnalyticsEvent.ARTICLE_LIST,
            HashMap<String, Any>(),
            true
        )
    }

    /**
     * Besides the keyboard listener, this creates the adapter, so it must run before any feed
     * response arrives, because the success path writes to the lateinit adapter.
     */
    override fun attachKeyboardDetector(rootView: View, savedInstanceState: Bundle?) {
        anchorViewUsingByKeyboardDetector?.let {
            keyboardDetector.addListener(
                it,
                StackKeyboardListener(it, this)
            )
        }
        adapter = FeedAdapter()
        adapter.loadMoreListener = object : FeedAdapter.OnLoadMoreListener {
            override fun onLoadMore() {
                // Appends the next page using the stored menu id, without resetting paging.
                if (!pagingFinished) loadFeed(quickMenuId, false)
            }
        }
        // Pull-to-refresh reloads page 0 for the stored menu id.
        swipeRefreshLayout.setOnRefreshListener { loadFeed(quickMenuId, true) }
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = adapter

        webViewFileUploader = FileUploader(AppConstants.currentActivity)
    }

    /**
     * With refresh, loading restarts from page 0 and addToAdapter replaces the list; otherwise the
     * current page is appended.
     */
    fun loadFeed(quickMenuId: Int, refresh: Boolean) {
        if (refresh) {
            paging = 0
            pagingFinished = false
        }
        val clientInfo = AppSession.clientInfoProvider.getClientInfo(ServiceType.NNG)
        val serviceType = ServiceType.NNG
        // the cafe and moot services get no article call
        val call = when (serviceType) {
            ServiceType.CAFE, ServiceType.MOOT -> null
            else ->
                ApiClientHolder.instance()
                    .createService(NNGCommunityService::class.java, ApiConfig.defaultConfig)
                    .getArticles(quickMenuId, clientInfo.loungeId, paging)
        }
        // No request is made when call is null; the error handler gets the id passed to this
        // method, not the field.
        call?.enqueue(object :
            ApiCallback<FeedContainer>(AppConstants.currentActivity) {

            override fun onSuccess(response: FeedContainer) {
                // The spinner stops before the body is read, so it ends even when the response has
                // no list.
                swipeRefreshLayout.isRefreshing = false
                response.apply {
                    val label = feedLabel
                    // Falls back to a fixed title when the label is missing or its name is empty.
                    if (label != null && label.labelName.length > 0) {
                        titleView.text = label.labelName
                    } else {
                        titleView.text = "커뮤니티"
                    }

                    val feedList = feedListResponse
                    if (feedList != null) {
                        addToAdapter(feedList, refresh)
                        // Example: paging 0 with count 20 advances to 1 and keeps paging open; a
                        // later count of 0, or a null feed list, ends paging.
                        if (feedList.count != 0) {
                            paging++
                            return
                        }
                    }
                    pagingFinished = true
                }
            }

        }, FeedErrorCallback(quickMenuId))
    }

    /**
     * Leaves the list untouched when now is null, even on refresh, so old items stay until a
     * response carries items.
     */
    private fun addToAdapter(feedList: FeedList, refresh: Boolean) {
        if (feedList.now != null) {
            if (refresh) {
                adapter.items.clear()
            }
            feedList.now?.let { items ->
                for (item in items) {
                    adapter.items.add(item)
                }
            }
            adapter.notifyDataSetChanged()
        }
    }

    override fun onPrepared() {
        sendSceneEnter = false
    }

    override fun restoreState(savedInstanceState: Bundle?) {}

    override fun applyPendingState(data: Any?) {
        // data must be an Int, or the cast throws. The load runs without refresh, so it appends to
        // whatever the adapter already holds.
        quickMenuId = data as Int
        loadFeed(quickMenuId, false)
    }

    /**
     * Handles failed feed calls for the given menu id: the base handling runs first, then the
     * error layout is shown and the refresh spinner is stopped.
     */
    inner class FeedErrorCallback(private val id: Int) : ApiCallExceptionHandler() {
        override fun showErrorToast(httpCode: Int, errorCode: Int, errorMessage: String) {
            super.showErrorToast(httpCode, errorCode, errorMessage)
            errorContainer.visibility = View.VISIBLE
            errorContainer.showError(errorMessage, RetryClickListener())
            swipeRefreshLayout.isRefreshing = false
        }

        inner class RetryClickListener : View.OnClickListener {
            override fun onClick(v: View) {
                errorContainer.visibility = View.GONE
                // Retry always reloads from the first page, which resets paging and
                // pagingFinished.
                loadFeed(id, true)
            }
        }
    }

    override val tagName: String
        get() = "FeedListFragment"


}
