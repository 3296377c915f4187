/*
 * A category tile that inflates its layout in the `init` block, which runs after the super call of
 * either constructor. `bindEvent` fills a label, an image and its content description from an
 * `EventActivity`, and wires a tap on the image to the listener. It finds views through a lazily
 * built id cache.
 */
package com.lanvenix.rei.ui.util.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import com.lanvenix.rei.R
import com.lanvenix.rei.ui.classevent.EventActivity
import com.lanvenix.rei.ui.classevent.contentDescription
import java.util.HashMap

class ClassEventCategoryView : RelativeLayout {
    private var viewCache: HashMap<Int, View?>? = null

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    init {
        inflateLayout()
    }

    private fun inflateLayout() {
        val inflatedView = LayoutInflater.from(context).inflate(
            R.layout.class_event_category, this, true
        ) as ViewGroup
    }

    /**
     * The casts throw if a view id is missing from the layout, since a null lookup cannot be cast
     * to a non-null type.
     */
    fun bindEvent(eventActivity: EventActivity, classEventListener: ClassEventListener?) {
        (findViewCached(R.id.lblEventActivity) as TextView).text = eventActivity.display
        (findViewCached(R.id.imgActivity) as AppCompatImageView).setImageResource(eventActivity.imgRes)
        (findViewCached(R.id.imgActivity) as AppCompatImageView).contentDescription = eventActivity.contentDescription

        // With a null listener, no click handler is set, and one set by an earlier bind of this
        // view stays in place.
        classEventListener?.let { listener ->
            (findViewCached(R.id.imgActivity) as AppCompatImageView).setOnClickListener {
                listener.onClassEvent(eventActivity)
            }
        }
    }

    fun findViewCached(viewId: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        // Found views are cached per id; a missing id is stored as null and searched again on the
        // next call.
        var view = viewCache!!.get(viewId)
        if (view == null) {
            view = findViewById(viewId)
            viewCache!!.put(viewId, view)
        }
        return view
    }
}
