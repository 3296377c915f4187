/*
 * Routes each RecyclerView adapter callback to an ItemDelegate through DelegatesManager. A row's
 * view type is the index of the first delegate that accepts it, and the create, bind, recycle and
 * attach or detach calls use the holder's view type to find that delegate again. The adapter holds
 * one data object, which goes whole, with the position, to the delegate. Subclasses add the
 * delegates and supply getItemCount.
 */
package unnamed;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A RecyclerView adapter over one data object (usually a list of rows) whose rows are made and
 * bound by {@link ItemDelegate}s: subclasses register their delegates with
 * {@code delegatesManager.addDelegate(..)}, and each row goes to the first delegate that takes it.
 */
public abstract class ListAdapterBase<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /** The delegates of this adapter; the view type of a row is its delegate's index. */
    public static class DelegatesManager<T> {
        /**
         * The order of adding fixes each delegate's view type and decides which one wins when
         * several accept a row.
         */
        private final List<ItemDelegate<T>> delegates = new ArrayList<>();

        public DelegatesManager<T> addDelegate(ItemDelegate<T> delegate) {
            delegates.add(delegate);
            return this;
        }

        public int getItemViewType(T items, int position) {
            for (int i = 0; i < delegates.size(); i++) {
                // For example, with delegates [header, product], a row the header accepts gets
                // type 0, and a row only product accepts gets type 1.
                if (delegates.get(i).isForViewType(items, position)) {
                    return i;
                }
            }
            // Every row must be accepted by some delegate; otherwise the layout pass throws.
            throw new IllegalStateException("No delegate for the row at position " + position);
        }

        public ItemDelegate<T> getDelegate(int viewType) {
            return delegates.get(viewType);
        }

        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return getDelegate(viewType).onCreateViewHolder(parent);
        }

        public void onBindViewHolder(T items, int position, RecyclerView.ViewHolder holder, List<Object> payloads) {
            // Finds the delegate by the holder's stored view type instead of asking the delegates
            // again.
            getDelegate(holder.getItemViewType()).onBindViewHolder(items, position, holder, payloads);
        }
    }

    protected final DelegatesManager<T> delegatesManager = new DelegatesManager<>();
    protected T data;

    public T getItems() {
        return data;
    }

    public void setItems(T items) {
        // Only stores the data and notifies nothing, so the caller must call a notify method for
        // the list to redraw.
        this.data = items;
    }

    @Override
    public int getItemViewType(int position) {
        return delegatesManager.getItemViewType(data, position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return delegatesManager.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // An empty payload list asks the delegate for a full bind.
        delegatesManager.onBindViewHolder(data, position, holder, Collections.emptyList());
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {
        delegatesManager.onBindViewHolder(data, position, holder, payloads);
    }

    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        // Each holder lifecycle call goes to the delegate that created the holder, found by its
        // view type.
        delegatesManager.getDelegate(holder.getItemViewType()).onViewRecycled(holder);
    }

    @Override
    public boolean onFailedToRecycleView(@NonNull RecyclerView.ViewHolder holder) {
        return delegatesManager.getDelegate(holder.getItemViewType()).onFailedToRecycleView(holder);
    }

    @Override
    public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
        delegatesManager.getDelegate(holder.getItemViewType()).onViewAttachedToWindow(holder);
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull RecyclerView.ViewHolder holder) {
        delegatesManager.getDelegate(holder.getItemViewType()).onViewDetachedFromWindow(holder);
    }
}
