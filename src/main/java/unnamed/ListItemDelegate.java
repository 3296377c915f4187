package unnamed;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * Adapter delegate over a List source. It gives the subclass the item at the position: I is the
 * item type this delegate shows, T the element type of the list, VH its view holder.
 */
public abstract class ListItemDelegate<I extends T, T, VH extends RecyclerView.ViewHolder> extends ItemDelegate<List<T>>
{

	public ListItemDelegate()
	{
	}

	@Override
	protected boolean matchesItems(List<T> items, int position)
	{
		// An out-of-range position fails in List.get.
		return isForViewType(items, position);
	}

	@Override
	protected void bindItems(List<T> items, int position, RecyclerView.ViewHolder holder, List<Object> payloads)
	{
		bindPosition(items, position, holder, payloads);
	}

	@Override
	protected final boolean isForViewType(List<T> items, int position)
	{
		return isForItem(items.get(position), items, position);
	}

	@SuppressWarnings("unchecked")
	protected final void bindPosition(List<T> items, int position, RecyclerView.ViewHolder holder, List<Object> payloads)
	{
		// payloads is passed to onBindItem unchanged.
		onBindItem((I) items.get(position), (VH) holder, payloads);
	}

	@Override
	protected abstract VH onCreateViewHolder(ViewGroup parent);

	protected abstract boolean isForItem(T item, List<T> items, int position);

	protected abstract void onBindItem(I item, VH holder, List<Object> payloads);
}
