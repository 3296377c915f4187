/*
 * Shows promos through a PromoPagerAdapter built from the current promos and the infiniteScroll
 * flag, and rebuilds that adapter whenever either value changes. The pager moves forward one page
 * after each promo's duration has passed. One CompositeSubscription holds the pending timer, and
 * every scheduling clears it first, so at most one auto-page timer is pending at a time. Dragging
 * cancels the timer, settling schedules it again, and detaching from the window cancels it.
 */
package com.lanvenix.rei.ui.home.view

import android.content.Context
import android.util.AttributeSet
import androidx.viewpager.widget.ViewPager
import com.valrivio.mobile.model.marketing.Promo
import com.lanvenix.rei.ui.home.PromoPagerAdapter
import com.lanvenix.rei.util.plusAssign as addSubscription
import java.util.concurrent.TimeUnit
import rx.Observable
import unnamed.UnaryFunction
import rx.subscriptions.CompositeSubscription
import rx.android.schedulers.AndroidSchedulers

class HomeMarketingPromoViewPager @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null) : ViewPager(context, attrs) {
    private val disposables = CompositeSubscription()

    var pageChangeListener: SimpleOnPageChangeListener

    var clickListener: UnaryFunction<Promo, Unit>? = null
        set(value) {
            field = value

            (adapter as? PromoPagerAdapter)?.promoClickListener = value
        }

    val currentPromoIndex : Int?
        get() = (adapter as? PromoPagerAdapter)?.getRealPosition(currentItem)

    var promos : List<Promo> = emptyList()
        set(value) {
            field = value

            resetAdapter()
        }

    var infiniteScroll : Boolean = true
        set(value) {
            field = value

            resetAdapter()
        }

    var autoPage : Boolean = true
        set(value) {
            field = value

            scheduleAutoPage()
        }

    init {
        pageChangeListener = object: SimpleOnPageChangeListener() {
            override fun onPageScrollStateChanged(state: Int) {
                // Any drag or settle cancels the pending auto-page, so the pager cannot jump in
                // the middle of a gesture.
                if (state != SCROLL_STATE_IDLE) {
                    disposables.clear()
                } else {
                    (adapter as? PromoPagerAdapter)?.run {
                        // When looping, jump from either end to the matching inner page without animation
                        if (looping) {
                            when(currentItem) {
                                count - 1 -> setCurrentItem(1, false)
                                0 -> setCurrentItem(count - 2, false)
                            }
                        }

                        // The next auto-page is scheduled with the duration of the page now
                        // showing.
                        scheduleAutoPage()
                    }
                }
            }
        }

        addOnPageChangeListener(pageChangeListener)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        scheduleAutoPage()
    }

    override fun onDetachedFromWindow() {
        // The timer is cancelled before detaching, so it cannot change pages on a detached view.
        disposables.clear()

        super.onDetachedFromWindow()
    }

    private fun resetAdapter() {
        val newAdapter = PromoPagerAdapter(promos, infiniteScroll)

        newAdapter.promoClickListener = clickListener

        adapter = newAdapter
        // With looping and more than one promo the pager starts at count - 2, the same item the
        // loop jump from 0 lands on; otherwise it starts at item 0.
        currentItem = if (infiniteScroll && promos.size > 1) newAdapter.count - 2 else 0

        scheduleAutoPage()
    }

    private fun onAutoPage(time: Long) {
        // Moves forward by one item, and once the new page settles the idle branch of the page
        // listener schedules the next step.
        currentItem = currentItem + 1
    }

    private fun scheduleAutoPage() {
        disposables.clear()

        if (autoPage && promos.size > 1) {
            (adapter as? PromoPagerAdapter)?.run {
                getRealPosition(currentItem)?.let { position ->
                    val delay = promos[position].duration ?: 5

                    // The timer emits on an RxJava scheduler, and observeOn moves onAutoPage back
                    // to the main thread before it changes currentItem.
                    val subscription = Observable.timer(delay.toLong(), TimeUnit.SECONDS)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(this@HomeMarketingPromoViewPager::onAutoPage)

                    disposables.addSubscription(subscription)
                }
            }
        }
    }
}
