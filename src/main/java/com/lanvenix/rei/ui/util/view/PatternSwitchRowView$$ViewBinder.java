/*
 * Extends the row binder with the switch that the subclass inflates into the control stub. The
 * super calls bind and clear the eight base views first, then the switch.
 */
package com.lanvenix.rei.ui.util.view;

import android.view.View;

import androidx.appcompat.widget.SwitchCompat;

import butterknife.ButterKnife;

import com.lanvenix.rei.R;

public class PatternSwitchRowView$$ViewBinder<T extends com.lanvenix.rei.ui.util.view.PatternSwitchRowView> extends com.lanvenix.rei.ui.util.view.PatternRowView$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    // R.id.control only exists after inflateControlStub has inflated the switch layout, which
    // happens before bind.
    view = finder.findRequiredView(source, R.id.control, "field 'mSwitchView'");
    target.mSwitchView = finder.castView(view, R.id.control, "field 'mSwitchView'");
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    target.mSwitchView = null;
  }
}
