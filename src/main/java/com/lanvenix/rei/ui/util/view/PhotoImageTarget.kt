/*
 * Glide view target that receives a downloaded image file and shows it in a
 * SubsamplingScaleImageView. It hides the optional progress view when loading ends, whether it
 * succeeds or fails.
 */
package com.lanvenix.rei.ui.util.view

import android.graphics.drawable.Drawable
import android.net.Uri
import android.view.View
import com.davemorrissey.labs.subscaleview.ImageSource
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView
import com.lanvenix.rei.R
import com.lanvenix.rei.util.visible as setVisible
import java.io.File
import com.bumptech.glide.request.target.ViewTarget as ImageTarget
import com.bumptech.glide.request.transition.Transition

class PhotoImageTarget(view: SubsamplingScaleImageView, private val progressView: View?) : ImageTarget<SubsamplingScaleImageView, File>(view) {

    override fun onResourceReady(resource: File, transition: Transition<in File>?) {
        // The file is passed as a file URI, so the subsampling view decodes it from disk itself.
        view.setImage(ImageSource.uri(Uri.fromFile(resource)))
        if (progressView != null)
            progressView.setVisible(false)
    }

    /**
     * Nothing is released here, so the current image stays on screen when Glide clears the
     * request.
     */
    override fun onLoadCleared(placeholder: Drawable?) {}

    override fun onLoadFailed(errorDrawable: Drawable?) {
        // On failure a bundled placeholder drawable is shown instead, and the progress view is
        // hidden just as on success.
        view.setImage(ImageSource.resource(R.drawable.ic_photo_coming_soon))
        if (progressView != null)
            progressView.setVisible(false)
    }

}
