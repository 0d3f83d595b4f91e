/*
 * Fills feed rows from items, which the caller changes and must announce to the adapter itself,
 * since nothing here notifies. Binding the last row asks the listener for more, so the caller
 * appends the next page and the list grows as it is scrolled.
 */
package app.banner.feed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.AppConstants
import com.navercorp.nng.android.sdk.R
import com.navercorp.nng.android.sdk.api.entity.community.Feed
import com.navercorp.nng.android.sdk.api.entity.community.PhotoContent
import com.navercorp.nng.android.sdk.api.entity.community.TextContent
import image.ImageLoader

/**
 * Feed rows: the title and text contents of each entry, and its first photo if it has one.
 * Binding the last row calls [loadMoreListener].
 */
class FeedAdapter : RecyclerView.Adapter<FeedAdapter.FeedHolder>() {

    val items = mutableListOf<Feed>()
    var loadMoreListener: OnLoadMoreListener? = null

    interface OnLoadMoreListener {
        fun onLoadMore()
    }

    class FeedHolder(view: View) : RecyclerView.ViewHolder(view) {
        val text: TextView = view.findViewById(R.id.feed_text)
        val photo: ImageView = view.findViewById(R.id.feed_photo)
    }

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        FeedHolder(LayoutInflater.from(parent.context).inflate(R.layout.nng_item_feed, parent, false))

    override fun onBindViewHolder(holder: FeedHolder, position: Int) {
        val feed = items[position]
        // A feed with null contents is treated as having none.
        val contents = feed.contents.orEmpty().map { it.content }
        // Example: title "Hi" with contents TextContent("a"), a photo and TextContent("") gives
        // "Hi\na", because photo entries become null and are dropped along with empty texts.
        holder.text.text = (listOf(feed.title) + contents.map { (it as? TextContent)?.text })
            .filterNot { it.isNullOrEmpty() }.joinToString("\n")
        // Takes the first photo whose imageUrl is not null; later photos are not shown.
        val photoUrl = contents.firstNotNullOfOrNull { (it as? PhotoContent)?.imageUrl }
        // The photo view is set both ways because a recycled holder may still show an earlier
        // row's photo.
        holder.photo.visibility = if (photoUrl != null) View.VISIBLE else View.GONE
        if (photoUrl != null) ImageLoader.load(AppConstants.TAG, photoUrl, holder.photo, true)
        // Fires on every bind of the last row, re-binds included, so the listener must tolerate
        // repeated calls; with a single item, binding position 0 fires it.
        if (position == items.size - 1) loadMoreListener?.onLoadMore()
    }
}
