/*
 * Holds one grid row's icon, title, subtitle and action button, each looked up once when the
 * holder is created; a cast throws if the layout lacks an id or uses another view type.
 */
package app.grid4

import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.R

class GridItemViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    @JvmField val iconView = itemView.findViewById<View>(R.id.wordSearchItemIcon) as ImageView
    @JvmField val titleView = itemView.findViewById<View>(R.id.wordSearchItemTitle) as TextView
    @JvmField val subtitleView = itemView.findViewById<View>(R.id.wordSearchItemSubtitle) as TextView
    @JvmField val actionButton = itemView.findViewById<View>(R.id.wordSearchActionButton) as ImageButton
}
