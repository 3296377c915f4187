/*
 * Shows a product's name, a grid of its images and a list of its videos, and opens the gallery or
 * video player when one is tapped. Images come from productDetails when the view is created and
 * are laid out four per row by SquaredItemsRow. Videos are fetched over the network on resume, but
 * only while the videos field is null. The Rx subscription is cancelled in onPause, so a response
 * arriving after pause never reaches the views. Both click listeners do nothing while the device
 * is offline.
 */
package com.lanvenix.rei.ui.product;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.valrivio.mobile.model.product.ProductVideo;
import com.lanvenix.rei.CacheKeys;
import com.lanvenix.rei.R;
import com.lanvenix.rei.api.ApiServices;
import com.lanvenix.rei.api.ResultObserver;
import com.lanvenix.rei.model.product.ProductImage;
import com.lanvenix.rei.util.ToastUtils;
import com.lanvenix.rei.util.ViewUtils;

import java.util.ArrayList;
import java.util.List;

import unnamed.NetworkUtil;
import org.apache.commons.lang3.StringUtils;
import rx.schedulers.Schedulers;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.subscriptions.Subscriptions;

public class ProductMediaFragment extends ProductFragment {

    @Bind(R.id.media_product_name)
    TextView mProductName;

    @Bind(R.id.media_images_label)
    TextView mImagesLabel;

    @Bind(R.id.media_images)
    LinearLayout mImageContainer;

    @Bind(R.id.media_images_wrapper)
    ViewGroup mImagesWrapper;

    @Bind(R.id.media_videos)
    LinearLayout mVideoContainer;

    @Bind(R.id.media_videos_label)
    TextView mVideosLabel;

    /**
     * Starts as an empty subscription, so the first unsubscribe in onPause or loadVideos has
     * something to act on.
     */
    private Subscription subscription = Subscriptions.empty();
    /**
     * Null means the videos have not arrived yet. An empty list counts as loaded, so it does not
     * trigger another fetch.
     */
    private ArrayList<ProductVideo> videos;

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_product_media;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        subscription.unsubscribe();
    }

    @Override
    public void onResume() {
        super.onResume();

        // A fragment that is not visible gets no title and starts no fetch.
        if (!isVisible()) {
            return;
        }

        setTitleText(getString(R.string.photosAndVideos));

        if (videos == null) {
            loadVideos();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelableArrayList("VIDEOS_KEY", videos);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);
        // Images can be shown right away. Videos show here only if they already arrived before the
        // view was recreated.
        updateVisibility();
    }

    private void populateImages() {
        int padding = getResources().getDimensionPixelSize(R.dimen.card_padding);

        SquaredItemsRow row = null;
        ImageClickListener listener = new ImageClickListener();

        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        // Example: 6 images give a row at i=0 holding images 0 to 3 and a row at i=4 holding
        // images 4 and 5. Because i=0 always starts a row, row is never null when addView runs.
        for (int i = 0; i < productDetails.getImages().size(); ++i) {
            ProductImage productImage = productDetails.getImages().get(i);

            int size = getResources().getDimensionPixelSize(R.dimen.product_media_thumbnail_image_size);
            String url = productImage.getImageUrl(ProductImage.ImageVariant.PRODUCT_PAGE, size);

            ImageView image = new ImageView(getContext());
            // Every fourth image starts a new row
            boolean isStart = i % 4 == 0;

            if (isStart) {
                row = new SquaredItemsRow(getContext());
                row.setLayoutParams(params);

                mImageContainer.addView(row);
            }

            loadImage(url, image);

            // Only the first image in a row gets left padding. The others rely on the right
            // padding of their left neighbour, so the gaps between images stay the same width.
            image.setPadding(isStart ? padding : 0, padding, padding, padding);
            image.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // ImageClickListener reads this index to open the gallery at the same image.
            image.setTag(R.id.image, i);
            image.setOnClickListener(listener);
            image.setFocusable(true);

            image.setContentDescription(productImage.getColor() + " " + productImage.getType());

            row.addView(image);
        }
    }

    private void populateVideos() {
        VideoClickListener listener = new VideoClickListener();

        for (ProductVideo video : videos) {
            // Inflated against the container so its layout params apply. It is attached only by
            // the addView call at the end of the loop.
            View view = LayoutInflater.from(getHostContext())
                    .inflate(R.layout.view_product_video, mVideoContainer, false);

            TextView title = ViewUtils.findView(view, R.id.media_title);
            TextView desc = ViewUtils.findView(view, R.id.media_description);
            ImageView thumb = ViewUtils.findView(view, R.id.media_thumbnail);
            ImageView playbackButton = ViewUtils.findView(view, R.id.btnPlayVideo);

            boolean hasDescription = StringUtils.isNotEmpty(video.getDescription());

            title.setText(video.getTitle());
            desc.setText(video.getDescription());
            // A null or empty description hides the text view, so it takes up no space.
            desc.setVisibility(hasDescription ? View.VISIBLE : View.GONE);

            loadImage(video.getHeroImageUrl(), thumb);

            // VideoClickListener reads this video back from the tag.
            playbackButton.setTag(video);
            playbackButton.setOnClickListener(listener);

            mVideoContainer.addView(view);
        }
    }

    private void loadImage(String url, ImageView thumb) {
        com.bumptech.glide.Glide.with(getActivity())
                .load(url)
                .fitCenter()
                .signature(CacheKeys.dailyCacheKey())
                .into(thumb);
    }

    private void loadVideos() {
        // Cancels any fetch still in progress, so two responses cannot both fill the container.
        subscription.unsubscribe();

        subscription = ApiServices.getWishlistService().getProductVideos(productDetails.getSku())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResultObserver<List<ProductVideo>>() {
                    @Override
                    public void onNext(List<ProductVideo> videoList) {
                        // The response is copied into an ArrayList because the field and
                        // putParcelableArrayList both need that type. Views are only shown and
                        // filled when the list has items.
                        videos = new ArrayList<>(videoList);
                        if (!videos.isEmpty()) {
                            mVideoContainer.setVisibility(View.VISIBLE);
                            mVideosLabel.setVisibility(View.VISIBLE);

                            populateVideos();
                        }
                    }
                });
    }

    /**
     * The image section and video section are each shown or hidden on their own, based on whether
     * they have content. Each is populated only when it is shown.
     */
    private void updateVisibility() {
        boolean showImages = !productDetails.getImages().isEmpty();
        boolean showVideos = videos != null && !videos.isEmpty();

        mProductName.setText(productDetails.getProductDescription());

        ViewUtils.setVisibleOrGone(mImagesWrapper, showImages);
        ViewUtils.setVisibleOrGone(mImagesLabel, showImages);

        ViewUtils.setVisibleOrGone(mVideoContainer, showVideos);
        ViewUtils.setVisibleOrGone(mVideosLabel, showVideos);

        if (showImages) {
            populateImages();
        }

        if (showVideos) {
            populateVideos();
        }
    }

    /**
     * Lays out its children as four equally sized squares side by side.
     */
    public static class SquaredItemsRow extends ViewGroup {

        public SquaredItemsRow(Context context) {
            super(context);
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            // Children go left to right in quarter-width slots, each as tall as it is wide. For
            // example, width 1000 gives 250-pixel slots at 0, 250, 500 and 750. The
            // remainder of width/4 is unused: width 1002 leaves 2 pixels.
            int width = r - l;
            int childWidth = width / 4;

            int count = getChildCount();

            for (int i = 0; i < count; ++i) {
                View child = getChildAt(i);

                child.layout(i * childWidth, 0, i * childWidth + childWidth, childWidth);
            }
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int width = View.MeasureSpec.getSize(widthMeasureSpec);
            // The height is a quarter of the width, which matches the square slots that onLayout
            // gives out. Example: width 800 gives height 200.
            setMeasuredDimension(width, width / 4);
        }
    }

    private class VideoClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // While offline, a tap does nothing and shows no message.
            if (!NetworkUtil.isConnected(getActivity())) {
                return;
            }

            ProductVideo video = (ProductVideo) v.getTag();

            // The embed code decides whether the player opens, and the activity receives it.
            if (StringUtils.isNotEmpty(video.getEmbedCode())) {
                startActivity(ProductVideoActivity.createIntent(getContext(), video.getEmbedCode()));
            } else {
                // A video with no embed code shows an error toast instead of opening the player.
                ToastUtils.showToastResource(R.string.product_video_error);
            }
        }
    }

    private class ImageClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (!NetworkUtil.isConnected(getActivity())) {
                return;
            }

            showFragment(ProductGalleryFragment.newInstance((Integer) v.getTag(R.id.image), productDetails));
        }
    }
}
