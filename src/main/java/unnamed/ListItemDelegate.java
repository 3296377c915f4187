package unnamed;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * Adapter delegate over a List source. It casts the untyped items to List and gives the subclass
 * the item at the position.
 */
public abstract class ListItemDelegate extends ItemDelegate
{

	public ListItemDelegate()
	{
	}

	@Override
	protected boolean matchesItems(Object obj, int i)
	{
		// A source that is not a List throws ClassCastException, and an out-of-range position
		// fails in List.get.
		return isForViewType((List)obj, i);
	}

	@Override
	protected void bindItems(Object obj, int i, RecyclerView.ViewHolder holder, List list)
	{
		bindPosition((List)obj, i, holder, list);
	}

	protected final boolean isForViewType(List list, int i)
	{
		return isForItem(list.get(i), list, i);
	}

	protected final void bindPosition(List list, int i, RecyclerView.ViewHolder holder, List list1)
	{
		// list1 is passed to onBindItem unchanged.
		onBindItem(list.get(i), holder, list1);
	}

	protected abstract boolean isForItem(Object obj, List list, int i);

	protected abstract void onBindItem(Object obj, RecyclerView.ViewHolder holder, List list);
}
