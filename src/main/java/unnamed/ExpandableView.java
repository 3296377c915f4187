/*
 * Keeps an expanded flag and a component-id hint for a view that implements Expandable, saving and
 * restoring both through a Bundle. Restoring an expanded state passes the view to its
 * CoordinatorLayout parent's p method.
 */
package unnamed;

import android.os.Bundle;
import android.view.View;
import android.view.ViewParent;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

public final class ExpandableView {

  private final View view;
  private boolean expanded = false;
  private int expandedComponentIdHint = 0;

  /**
   * The cast means the Expandable passed in must also be a View, or a ClassCastException is thrown
   * here.
   */
  public ExpandableView(Expandable expandable) {
    view = (View) expandable;
  }

  private void notifyCoordinatorLayout() {
    ViewParent parent = view.getParent();
    // A detached view or a parent that is not a CoordinatorLayout makes this a no-op.
    if (parent instanceof CoordinatorLayout) {
      CoordinatorLayout coordinatorLayout = (CoordinatorLayout) parent;
      coordinatorLayout.p(view);
    }
  }

  public int getExpandedComponentIdHint() {
    return expandedComponentIdHint;
  }

  public boolean isExpanded() {
    return expanded;
  }

  public void restoreState(Bundle savedState) {
    // Missing keys fall back to collapsed and hint 0, the same as a fresh instance.
    expanded = savedState.getBoolean("expanded", false);
    expandedComponentIdHint = savedState.getInt("expandedComponentIdHint", 0);
    // Only an expanded state notifies the parent. Restoring a collapsed state changes the fields
    // silently.
    if (expanded) {
      notifyCoordinatorLayout();
    }
  }

  public Bundle saveState() {
    Bundle state = new Bundle();
    state.putBoolean("expanded", expanded);
    state.putInt("expandedComponentIdHint", expandedComponentIdHint);
    return state;
  }

  public void setExpandedComponentIdHint(int expandedComponentIdHint) {
    this.expandedComponentIdHint = expandedComponentIdHint;
  }
}
