/*
 * Binds the compass needle and ring images of a ReiProgressView and clears both on unbind. Both
 * ids must be present in view_progress_compass, or ButterKnife reports the quoted field.
 */
package com.lanvenix.rei.ui.util.view;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.lanvenix.rei.R;

public class ReiProgressView$$ViewBinder<T extends com.lanvenix.rei.ui.util.view.ReiProgressView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.progress_needle, "field 'mNeedleView'");
    target.mNeedleView = finder.castView(view, R.id.progress_needle, "field 'mNeedleView'");
    view = finder.findRequiredView(source, R.id.progress_ring, "field 'mRingView'");
    target.mRingView = finder.castView(view, R.id.progress_ring, "field 'mRingView'");
  }

  @Override public void unbind(T target) {
    target.mNeedleView = null;
    target.mRingView = null;
  }
}
