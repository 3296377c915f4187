package unnamed;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/** Delegate that handles one kind of item in a RecyclerView adapter. */
public abstract class ItemDelegate<T> {

  /** Whether this delegate handles the given item */
  /**
   * Whether this delegate shows the row at position. Subclasses override this, or one of its
   * other names {@link #matchesItems} / {@link #isHeaderItem}.
   */
  protected boolean isForViewType(T item, int position) {
    return matchesItems(item, position);
  }

  /** Another name of {@link #isForViewType}. */
  protected boolean matchesItems(T item, int position) {
    return isHeaderItem(item, position);
  }

  /** Another name of {@link #isForViewType}. */
  protected boolean isHeaderItem(T item, int position) {
    return false;
  }

  /** Creates a view holder for this delegate's items */
  protected abstract RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent);

  /** Binds an item to a view holder */
  /**
   * Binds the row at position. Subclasses override this, or one of its other names
   * {@link #bindItems} / {@link #bindHeaderItem}.
   */
  protected void onBindViewHolder(
      T item, int position, RecyclerView.ViewHolder holder, List<Object> payloads) {
    bindItems(item, position, holder, payloads);
  }

  /** Another name of {@link #onBindViewHolder}. */
  protected void bindItems(T item, int position, RecyclerView.ViewHolder holder, List<Object> payloads) {
    bindHeaderItem(item, position, holder, payloads);
  }

  /** Another name of {@link #onBindViewHolder}. */
  protected void bindHeaderItem(T item, int position, RecyclerView.ViewHolder holder, List<Object> payloads) {
  }

  /** Called when a view holder is recycled. */
  protected void onViewRecycled(RecyclerView.ViewHolder holder) {}

  /** Called when a view holder could not be recycled. */
  protected boolean onFailedToRecycleView(RecyclerView.ViewHolder holder) {
    // Returning true tells RecyclerView to recycle the holder anyway. The default false lets it
    // discard the view.
    return false;
  }

  /** Called when a view holder's view is attached to the window. */
  protected void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {}

  /** Called when a view holder's view is detached from the window. */
  protected void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {}
}
