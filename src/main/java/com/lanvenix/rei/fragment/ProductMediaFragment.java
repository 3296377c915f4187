/*
 * Shows a product's title, a grid of image thumbnails and, on Honeycomb and later, a list of video
 * cells, and offers a share action in the options menu. Thumbnails and video stills each load
 * through ImageLoadTask. Every image and video view carries its position as a tag and shares one
 * click listener per kind. Sharing shows a progress dialog and runs a ShareMediaTask on the
 * product; onPause dismisses the dialog and cancels that task once one has been started.
 * SquaredItemsRow lays the image thumbnails out four to a row.
 */
package com.lanvenix.rei.fragment;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvenix.rei.R;
import com.lanvenix.rei.data.converter.SamplingBitmapConverter;
import com.lanvenix.rei.data.converter.SamplingBitmapConverter.SamplingStrategy;
import com.lanvenix.rei.data.product.ProductDetails;
import com.lanvenix.rei.data.product.ProductImage;
import com.lanvenix.rei.data.product.ProductImage.ImageVariant;
import com.lanvenix.rei.data.product.ProductVideo;

import java.util.ArrayList;

import unnamed.AsyncLoadTask;
import unnamed.BitmapConverter;
import unnamed.ImageLoadTask;

public class ProductMediaFragment extends REIFragment implements FragmentCallbacks {
  /**
   * One converter shared by every instance; it is passed only to the video thumbnail loads, and
   * the image thumbnails load without one.
   */
  private static final BitmapConverter bitmapConverter =
          new SamplingBitmapConverter(480,
                  320,
                  SamplingStrategy.AT_MOST);

  /**
   * Set only when share is chosen; onPause uses it to cancel the task and dismiss its dialog.
   */
  AsyncLoadTask shareTask;
  ProductDetails productDetails;

  public static ProductMediaFragment newInstance(ProductDetails productDetails) {
    Bundle data = new Bundle();
    data.putParcelable("PRODUCT_DETAILS", productDetails);

    ProductMediaFragment fragment = new ProductMediaFragment();
    fragment.setArguments(data);
    return fragment;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Needed so onCreateOptionsMenu is called, which adds the share item.
    setHasOptionsMenu(true);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View content = inflater.inflate(R.layout.fragment_product_media, container, false);

    Bundle args = getArguments();
    productDetails = args.getParcelable("PRODUCT_DETAILS");

    ((TextView) content.findViewById(R.id.productName)).setText(productDetails.getTitle());

    addImageThumbnails(content);
    // Videos are listed only from Honeycomb on, and onResume picks the matching title on the same
    // check.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
      addVideoThumbnails(content);
    }

    return content;
  }

  @Override
  public void onResume() {
    super.onResume();
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
      getActivity().setTitle(getString(R.string.photosAndVideos));
    } else {
      getActivity().setTitle(getString(R.string.photos));
    }
  }

  @Override
  public void onPause() {
    super.onPause();
    // Pausing while a share task is held dismisses the progress dialog shown when the task started
    // and cancels the task.
    if (shareTask != null) {
      dismissProgressDialog();
      shareTask.cancel(true);
    }
  }

  @Override
  public Fragment getContentFragment() {
    return null;
  }

  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    super.onCreateOptionsMenu(menu, inflater);

    inflater.inflate(R.menu.menu_product_details, menu);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    boolean result = true;

    int menuId = item.getItemId();
    // Share passes this fragment's productDetails to the task and reports the item handled; any
    // other item goes to the superclass, and its answer is returned.
    if (menuId == R.id.menu_share) {
      showDefaultProgressDialog();
      shareTask = new ShareMediaTask(this);
      shareTask.execute(this.productDetails);
    } else {
      result = super.onOptionsItemSelected(item);
    }
    return result;
  }

  private void addImageThumbnails(View content) {

    // With no images, the list keeps the visibility the layout gives it and no rows are built.
    if (productDetails.getImages().size() == 0) {
      return;
    }

    ViewGroup linearLayout = (ViewGroup) content.findViewById(R.id.productImageList);
    linearLayout.setVisibility(View.VISIBLE);

    ThumbnailClickListener listener = new ThumbnailClickListener(this);

    // Build 'rows' of 4 thumbnails, that are as wide as the screen is
    SquaredItemsRow row = null;
    for (int index = 0; index < productDetails.getImages().size(); index++) {

      // A new row starts at indices 0, 4, 8 and so on, so six images make two rows, and the second
      // row fills only its left half.
      if (index % 4 == 0) {
        row = new SquaredItemsRow(content.getContext());
        row.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT));
        linearLayout.addView(row);
      }

      ImageView view = new ImageView(content.getContext());
      view.setScaleType(ImageView.ScaleType.FIT_CENTER);
      // Padding is in raw pixels, 5 on each side of every cell.
      view.setPadding(5, 5, 5, 5);

      ProductImage productImage = (ProductImage) productDetails.getImages().get(index);
      String url = productImage.getVariantFullUrl(ImageVariant.REFERENCE);
      new ImageLoadTask(url,
          view,
          R.drawable.loading,
          R.drawable.photo_coming_soon_338x338).executeOnThreadPool();

      // The tag holds the image's index in getImages(); one listener serves every thumbnail, so
      // the tag is what tells them apart.
      view.setTag(index);
      view.setOnClickListener(listener);

      if (row != null) {
        row.addView(view);
      }
    }
  }

  /**
   * Called only on Honeycomb and later; with no videos, the header keeps the layout's visibility
   * and nothing is added.
   */
  protected void addVideoThumbnails(View content) {

    VideoClickListener listener = new VideoClickListener(this);

    ArrayList<ProductVideo> videos = productDetails.getVideos();
    View videoHeader = content.findViewById(R.id.productVideoList);
    if (videos.size() != 0) {
      videoHeader.setVisibility(View.VISIBLE);
      ViewGroup productVideos = (ViewGroup) content.findViewById(R.id.productVideos);

      for (int index = 0; index < videos.size(); index++) {
        ProductVideo video = videos.get(index);
        // Inflated against productVideos so it gets that parent's layout params, but not attached;
        // it is added explicitly at the end of the loop.
        View videoView = LayoutInflater.from(content.getContext()).inflate(R.layout.video_cell,
            productVideos, false);

        TextView videoTitle = (TextView) videoView.findViewById(R.id.videoTitle);
        TextView videoDescription = (TextView) videoView.findViewById(R.id.videoDescription);

        videoTitle.setText(video.getTitle());
        videoDescription.setText(video.getDescription());

        ImageView thumbnail = (ImageView) videoView.findViewById(R.id.thumbnail);
        new ImageLoadTask(video.getThumbnailUrl(),
                thumbnail,
                R.drawable.loading,
                R.drawable.photo_coming_soon_338x338,
                ProductMediaFragment.this.bitmapConverter)
                .executeOnThreadPool();

        // As with the images, the tag is the video's index in getVideos().
        videoView.setTag(index);
        videoView.setOnClickListener(listener);

        productVideos.addView(videoView);
      }
    }
  }

  /*
  * Lays out its children side by side as square cells, each a quarter of the row's width
   */
  public static class SquaredItemsRow extends ViewGroup {
    public SquaredItemsRow(Context context) {
      super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
      // The height is a quarter of the offered width whatever the height spec says, so a width of
      // 1080 gives a row 270 pixels high.
      int width = MeasureSpec.getSize(widthMeasureSpec);
      int cellSize = width / 4;
      setMeasuredDimension(width, cellSize);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
      // Child i takes the i-th quarter, e.g. width 1080 puts index 2 between 540 and 810.
      // Only four children fit; addImageThumbnails never adds more.
      int width = r - l;
      // Integer division drops the remainder, so a width of 1082 still gives 270-pixel cells and
      // leaves 2 pixels empty at the right.
      int cellSize = width / 4;
      int childCount = getChildCount();
      for (int index = 0; index < childCount; index++) {
        View view = getChildAt(index);
        view.layout((index * cellSize)    // left
            , 0                      // top
            , (index * cellSize) + cellSize  // right
            , cellSize);                  // bottom
      }
    }
  }
}
