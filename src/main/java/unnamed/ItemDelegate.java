package unnamed;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/** Delegate that handles one kind of item in a RecyclerView adapter. */
public abstract class ItemDelegate<T> {

  /** Whether this delegate handles the given item */
  protected abstract boolean isForViewType(T item, int position);

  /** Creates a view holder for this delegate's items */
  protected abstract RecyclerView.b0 onCreateViewHolder(ViewGroup parent);

  /** Binds an item to a view holder */
  protected abstract void onBindViewHolder(
      T item, int position, RecyclerView.b0 holder, List<Object> payloads);

  /** Called when a view holder is recycled. */
  protected void onViewRecycled(RecyclerView.b0 holder) {}

  /** Called when a view holder could not be recycled. */
  protected boolean onFailedToRecycleView(RecyclerView.b0 holder) {
    // Returning true tells RecyclerView to recycle the holder anyway. The default false lets it
    // discard the view.
    return false;
  }

  /** Called when a view holder's view is attached to the window. */
  protected void onViewAttachedToWindow(RecyclerView.b0 holder) {}

  /** Called when a view holder's view is detached from the window. */
  protected void onViewDetachedFromWindow(RecyclerView.b0 holder) {}
}
