/*
 * Binds the YouTube player view of a ProductVideoActivity by id into its field, and nulls that
 * field on unbind.
 */
package com.lanvenix.rei.ui.product;

import android.view.View;

import butterknife.ButterKnife;

import com.lanvenix.rei.R;

public class ProductVideoActivity$$ViewBinder<T extends ProductVideoActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.youtube_player, "field 'mYouTubePlayerView'");
    target.mYouTubePlayerView = finder.castView(view, R.id.youtube_player, "field 'mYouTubePlayerView'");
  }

  @Override
  public void unbind(T target) {
    target.mYouTubePlayerView = null;
  }
}
