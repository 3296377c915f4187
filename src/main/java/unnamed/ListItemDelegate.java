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
	protected boolean matchesItems(List<T> obj, int i)
	{
		// An out-of-range position fails in List.get.
		return isForViewType(obj, i);
	}

	@Override
	protected void bindItems(List<T> obj, int i, RecyclerView.ViewHolder holder, List<Object> list)
	{
		bindPosition(obj, i, holder, list);
	}

	@Override
	protected final boolean isForViewType(List<T> list, int i)
	{
		return isForItem(list.get(i), list, i);
	}

	@SuppressWarnings("unchecked")
	protected final void bindPosition(List<T> list, int i, RecyclerView.ViewHolder holder, List<Object> list1)
	{
		// list1 is passed to onBindItem unchanged.
		onBindItem((I) list.get(i), (VH) holder, list1);
	}

	@Override
	protected abstract VH onCreateViewHolder(ViewGroup parent);

	protected abstract boolean isForItem(T item, List<T> items, int position);

	protected abstract void onBindItem(I item, VH holder, List<Object> payloads);
}
