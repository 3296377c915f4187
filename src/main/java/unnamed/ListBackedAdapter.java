package unnamed;

import java.util.List;

/** Adapter whose item count is the size of its list. */
public class ListBackedAdapter<T extends List<?>> extends ListAdapterBase<T> {

  @Override
  public int getItemCount() {
    return data == null ? 0 : data.size();
  }
}
