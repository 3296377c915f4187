/*
 * Supplies ViewPager pages for a list of promos. Each page is an inflated view whose image Glide
 * loads from the API base URL plus the promo's imagePath, and whose click goes to
 * promoClickListener. When looping with more than one promo, the count is padded by two and
 * getRealPosition folds page positions back into the list by modulo.
 */
package com.lanvenix.rei.ui.home

import unnamed.UnaryFunction
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.viewpager.widget.PagerAdapter
import com.bumptech.glide.Glide
import com.valrivio.mobile.model.marketing.Promo
import com.lanvenix.rei.R
import com.lanvenix.rei.api.ApiServices

class PromoPagerAdapter(val promos: List<Promo>,
                        val looping: Boolean)

    : PagerAdapter() {

    var promoClickListener : UnaryFunction<Promo, Unit>? = null

    private fun buildContentDescription(realPosition:Int):String{
        val sb = StringBuilder()

        sb.append("Promotional banner ")
        sb.append(realPosition+1)
        sb.append(" of ")
        sb.append(promos.size)
        sb.append(". ")

        // For 3 promos, index 2 reads "Promotional banner 3 of 3. ", then the description if
        // present, then a swipe or last-slide hint chosen by comparing the index with count - 1.
        getRealPosition(realPosition)?.let {
            promos[it].description?.let {

                sb.append(it)
                sb.append(". ")
            }


            if(it < count-1){
                sb.append("Swipe for next slide.")
            }else{
                sb.append("This is the last slide.")

            }
        }


        return sb.toString()
    }



    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        val view:View = obj as View
        val imageView = view.findViewById<ImageView>(R.id.promoImageView)

        // Listeners and the drawable are dropped before removal, so the detached view holds no
        // reference to the promo or image.
        view.setOnClickListener(null)
        imageView.setImageDrawable(null)
        container.setOnClickListener(null)
        container.removeView(view)
    }

    override fun getCount(): Int {
        // Example: 3 promos with looping gives 5 pages, while one promo or looping off gives
        // exactly promos.size.
        return if( promos.size > 1 && looping) promos.size+2 else promos.size
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val view = LayoutInflater.from(container.context).inflate(
                R.layout.view_home_promo, container, false)
        val imageView = view.findViewById<ImageView>(R.id.promoImageView)

        val realPosition = getRealPosition(position) ?:0

        val promo = promos[realPosition]

        view.contentDescription = buildContentDescription(realPosition)
        view.setOnClickListener {
            promoClickListener?.let {
                it(promo)
            }
        }

        Glide.with(container.context)
                .load("${ApiServices.getApiBaseUrl()}${promo.imagePath}")
                .fitCenter()
                .into(imageView)

        container.addView(view)

        return view
    }

    override fun isViewFromObject(view: View, obj: Any): Boolean {
        // instantiateItem returns the page view itself, so identity matches a view to its key.
        return view == obj
    }


    fun getRealPosition(position: Int): Int? {

        return if (promos.isEmpty()) {
            null
        } else {
            if (looping) {
                // Example: with 3 promos, positions 3 and 4 map to 0 and 1.
                position % promos.size
            } else {
                position
            }
        }
    }
}
