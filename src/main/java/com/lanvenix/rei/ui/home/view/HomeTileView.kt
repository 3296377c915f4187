/*
 * A home screen tile that inflates its layout, sizes its image from the tile width, and reads its
 * label and image from XML attributes. The width is cached in the top-level tileWidth, so only
 * tiles created before any measurement wait for a layout pass; later tiles apply the cached width
 * at once.
 */
package com.lanvenix.rei.ui.home.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewTreeObserver
import android.widget.LinearLayout
import android.widget.RelativeLayout
import com.lanvenix.rei.R
import kotlinx.android.synthetic.main.home_tille_item_view.view.*

class HomeTileView : LinearLayout {

    constructor(context: Context): super(context) {
        init(null)
    }

    constructor(context: Context, attributes: AttributeSet): super(context, attributes) {
        init(attributes)
    }

    // Sizing runs before attributes are read; the image resource set there does not depend on the
    // size.
    private fun init(attrs: AttributeSet?) {
        LayoutInflater.from(context).inflate(R.layout.home_tille_item_view, this, true)
        setupTileSize()
        readAttributes(attrs)
    }

    private fun readAttributes(attrs: AttributeSet?) {
        attrs?.let {
            val typedArray = context.obtainStyledAttributes(it, R.styleable.HomeTileView)
            // The label sits at styleable index 1; -1 means none given, and then the layout's own
            // text stays.
            val labelId = typedArray.getResourceId(1, -1)
            val drawableId = typedArray.getResourceId(0, 0)

            if (labelId != -1) {
                lblTile.text = context.getString(labelId)
            }
            imgTile.setImageResource(drawableId)
            typedArray.recycle()
        }
    }

    private fun setupTileSize() {
        // Zero means no tile has been measured yet, so wait for the first layout pass.
        if (tileWidth == 0) {
            rlImgContainer.viewTreeObserver.addOnGlobalLayoutListener(object: ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    // Removed at once so the measurement runs only once per tile.
                    rlImgContainer.viewTreeObserver.removeOnGlobalLayoutListener(this)
                    // Stores this tile's own width for all later tiles.
                    tileWidth = width
                    applyTileSize(tileWidth)
                }
            })
        } else {
            applyTileSize(tileWidth)
        }
    }

    private fun applyTileSize(newWidth: Int) {
        // Height is 65% of width, for example 400 px wide gives 260 px tall.
        val newHeight = (newWidth * 0.65).toInt()

        // Apply new image size
        val layoutParams = RelativeLayout.LayoutParams(newWidth, newHeight)
        imgTile.layoutParams = layoutParams

        lblTmp.viewTreeObserver.addOnGlobalLayoutListener(object: ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // No-op
            }
        })
    }
}
