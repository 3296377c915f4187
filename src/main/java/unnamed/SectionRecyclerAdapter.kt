/*
 * RecyclerView adapter base that surrounds a list of items with an optional header row at position
 * 0 and an optional footer row at the last position. Positions, counts and view types account for
 * those extra rows, and subclasses supply the three kinds of view holder. setItems replaces the
 * whole list and refreshes every row.
 */
package unnamed

import android.view.LayoutInflater
import android.view.ViewGroup

abstract class SectionRecyclerAdapter<T>(private val hasHeader: Boolean, private val hasFooter: Boolean) : androidx.recyclerview.widget.RecyclerView.Adapter<androidx.recyclerview.widget.RecyclerView.ViewHolder>() {
    private var items = listOf<T>()
    
    private fun isLastPosition(position: Int): Boolean {
        return position == itemCount - 1
    }
    
    protected fun getItem(position: Int): T {
        var position = position
        // Shifts past the header, so with a header, position 1 maps to items[0]; callers must pass
        // only item-row positions, since the footer's position would index one past the list.
        if (hasHeader) position--
        return items[position]
    }
    
    protected fun getDataSize(): Int {
        return items.size
    }
    
    override fun getItemCount(): Int {
        var size = getDataSize()
        // Example: 3 items with a header and a footer give 5 rows.
        if (hasHeader) size++
        if (hasFooter) size++
        return size
    }
    
    // View types: 0 = header, 1 = item, 2 = footer
    override fun getItemViewType(position: Int): Int {
        // The header is checked first, so with an empty list and both extra rows, position 0 is
        // the header and position 1 the footer.
        return if (hasHeader && isHeaderPosition(position)) {
            0
        } else if (hasFooter && isLastPosition(position)) {
            2
        } else 1
    }
    
    fun setItems(value: List<T>) {
        items = value
        notifyDataSetChanged()
    }
    
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): androidx.recyclerview.widget.RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        when (viewType) {
            // A null header or footer holder becomes a RuntimeException, since RecyclerView needs
            // a holder for every row it creates.
            0 -> return createHeaderViewHolder(inflater,parent) ?: throw RuntimeException("Empty view")
            1 -> return createItemViewHolder(inflater, parent)
            2 -> return createFooterViewHolder(inflater,parent) ?: throw RuntimeException("Empty view")
            else -> throw RuntimeException("there is no type that matches the type $viewType + make sure your using types correctly")
        }
    }
    
    private fun isHeaderPosition(position: Int): Boolean {
        return position == 0
    }
    
    
    protected abstract fun createFooterViewHolder(inflater: LayoutInflater, parent: ViewGroup): androidx.recyclerview.widget.RecyclerView.ViewHolder?
    protected abstract fun createHeaderViewHolder(inflater: LayoutInflater, parent: ViewGroup): androidx.recyclerview.widget.RecyclerView.ViewHolder?
    protected abstract fun createItemViewHolder(inflater: LayoutInflater, parent: ViewGroup): androidx.recyclerview.widget.RecyclerView.ViewHolder
}
