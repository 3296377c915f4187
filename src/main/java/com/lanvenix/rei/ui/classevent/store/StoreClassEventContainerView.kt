/*
 * A RelativeLayout that inflates the store class-event container layout in either constructor. It
 * owns a ContainerPresenter created with itself as the view. When the view leaves the window, it
 * calls the presenter's detach before the superclass handling runs.
 */
package com.lanvenix.rei.ui.classevent.store

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.RelativeLayout
import com.lanvenix.rei.R

class StoreClassEventContainerView : RelativeLayout, ContainerView {

    var listener: ContainerListener? = null

    /**
     * The presenter is built during field initialization, before the constructor body inflates the
     * layout.
     */
    private val presenter: Presenter = ContainerPresenter(view = this)

    constructor(context: Context?) : super(context) {
        inflateLayout()
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        inflateLayout()
    }

    private fun inflateLayout() {
        LayoutInflater.from(context)
                .inflate(R.layout.store_class_event_container_view, this, true)
    }

    override fun onDetachedFromWindow() {
        presenter.detach()
        super.onDetachedFromWindow()
    }
}
