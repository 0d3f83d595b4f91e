/*
 * Base for banner list view holders; subclasses bind one BannerListItem to their view.
 */
package app.banner

import android.view.View
import androidx.recyclerview.widget.RecyclerView

abstract class BannerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    abstract fun bind(item: BannerListItem)
}
