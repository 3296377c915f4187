package unnamed

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Sets up a plain vertical list.
 */
object RecyclerViewHelper {

    /**
     * Gives the list a vertical linear layout; a positive [itemSpacingPx] adds that much space
     * below every row but the last.
     */
    @JvmStatic
    fun setUp(recyclerView: RecyclerView, itemSpacingPx: Int) {
        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context, RecyclerView.VERTICAL, false)
        if (itemSpacingPx > 0) {
            recyclerView.addItemDecoration(object : RecyclerView.ItemDecoration() {
                override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                    val position = parent.getChildAdapterPosition(view)
                    val last = (parent.adapter?.itemCount ?: 0) - 1
                    outRect.bottom = if (position in 0 until last) itemSpacingPx else 0
                }
            })
        }
    }
}
