/*
 * Runs the classes-and-events hub screen. It first lists activity categories and switches to a
 * result list when the filter child fragment reports results. The ClassEventHubViewModel publishes
 * three LiveData streams (categories, an event-cart signal and a notify-me signal), and each
 * signal pushes a new fragment. initListeners and getViewModel read the lateinit view model, so
 * initViews must run before them. The default location arrives through the create factory's
 * arguments and is passed to the filter fragment once the view exists.
 */
package com.lanvenix.rei.ui.classevent

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout

import androidx.core.widget.NestedScrollView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.appbar.AppBarLayout
import com.lanvenix.rei.R
import com.lanvenix.rei.R.id as ViewIds
import com.lanvenix.rei.analytics.AnalyticsTracker
import com.lanvenix.rei.model.classevent.ClassEvent
import com.lanvenix.rei.model.classevent.ClassEventResults
import com.lanvenix.rei.ui.base.BaseLiveDataFragment
import com.lanvenix.rei.ui.classevent.category.ClassEventCategoryHubFragment
import com.lanvenix.rei.ui.classevent.checkout.ClassEventCheckoutHubFragment
import com.lanvenix.rei.ui.classevent.detail.ClassEventDetailFragment
import com.lanvenix.rei.ui.classevent.notifyme.NotifyMeFragment
import com.lanvenix.rei.ui.util.view.ClassEventCategoryListener
import com.lanvenix.rei.ui.util.view.ClassEventCategoryView

import retrofit.client.Response

import unnamed.AbstractPageEvent
import unnamed.ClassEventAdapter
import unnamed.ClassEventListener
import unnamed.LearnMainScreen
import unnamed.NamedLearnScreen

class ClassEventHubFragment : BaseLiveDataFragment(),
    ClassEventListener,
    FilterClassEventFragment.FilterListener,
    ClassEventCategoryListener {

    private lateinit var classEventsViewModel: ClassEventHubViewModel
    private lateinit var adapter: ClassEventAdapter
    private var defaultLocation: String? = null
    /**
     * Starts as the main learn screen and is replaced after results load, so a later onResume
     * tracks the results screen instead.
     */
    private var screenTracker: AbstractPageEvent = LearnMainScreen()

    override fun getLayoutResId(): Int {
        return R.layout.classevent_hub
    }

    override fun initViews() {
        classEventsViewModel = ViewModelProviders.of(this).get(ClassEventHubViewModel::class.java)
    }

    override fun initListeners() {
        classEventsViewModel.eventActivityCategoriesLiveData.observe(this, classCategoriesObserver)
        classEventsViewModel.openEventCartLiveData.observe(this, openEventCartObserver)
        classEventsViewModel.openNotifyMeLiveData.observe(this, openNotifyMeObserver)
    }

    override fun getViewModel(): ClassEventHubViewModel {
        return classEventsViewModel
    }

    /**
     * Hiding and showing a fragment does not call onResume, so the toolbar title is set again here
     * when the fragment becomes visible.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) setToolbarTitle(R.string.event_classes_outing)
    }

    override fun onResume() {
        super.onResume()
        setToolbarTitle(R.string.event_classes_outing)
        AnalyticsTracker.trackPage(screenTracker)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        classEventsViewModel.loadCategories()
        // Read before attachFilterFragment because that call passes the value to the filter.
        defaultLocation = arguments?.getString("DEFAULT_LOCATION")
        attachFilterFragment()
    }

    override fun isToolbarEnabled(): Boolean {
        return true
    }

    override fun isBottomNavHidden(): Boolean {
        return false
    }

    private fun hideCategoryContainer() {
        val categoryContainer = requireView().findViewById<NestedScrollView>(ViewIds.nsClassEventCategoryContainer)
        categoryContainer.visibility = View.GONE
    }

    private fun showRecyclerView() {
        val recyclerView = requireView().findViewById<RecyclerView>(ViewIds.recyclerview)
        recyclerView.visibility = View.VISIBLE
    }

    /**
     * If no child fragment has this tag, no listener or distance is set and filter results never
     * reach this fragment. A fragment with this tag but a different type throws ClassCastException
     * at the cast.
     */
    private fun attachFilterFragment() {
        val fragment = childFragmentManager.findFragmentByTag("FilterClassEventFragment")
        if (fragment != null) {
            (fragment as FilterClassEventFragment).setListener(this)
            fragment.setDistanceName(defaultLocation)
        }
    }

    /**
     * Each emission clears the container before adding one ClassEventCategoryView per activity, so
     * repeated emissions do not stack duplicates. A null list leaves the current views in place.
     * This fragment is passed as the listener, so a tap on a category calls onClassEvent.
     */
    private val classCategoriesObserver = object : Observer<List<EventActivity>> {
        override fun onChanged(eventActivities: List<EventActivity>?) {
            if (eventActivities != null) {
                requireView().findViewById<LinearLayout>(ViewIds.llClassEventCategories).removeAllViews()
                for (eventClass in eventActivities) {
                    val categoryView =
                        ClassEventCategoryView(context ?: throw NullPointerException())
                    categoryView.bindEvent(eventClass, this@ClassEventHubFragment)
                    requireView().findViewById<LinearLayout>(ViewIds.llClassEventCategories)
                        .addView(categoryView)
                }
            }
        }
    }

    private val openNotifyMeObserver = object : Observer<ClassEvent?> {
        override fun onChanged(notifyMeClassEvent: ClassEvent?) {
            // Null values are ignored, so only a real event logs analytics and opens the notify-me
            // screen.
            notifyMeClassEvent?.let {
                AnalyticsTracker.trackFormatted("classes and events - Notify me")
                pushFragment(NotifyMeFragment.newInstance(it))
            }
        }
    }

    private val openEventCartObserver = object : Observer<Response> {
        // The response itself is not read; any emission, including null, logs the cart event and
        // opens the checkout hub.
        override fun onChanged(response: Response?) {
            AnalyticsTracker.trackFormatted("classes and events - Cart")
            pushFragment(ClassEventCheckoutHubFragment.createInstance())
        }
    }

    override fun onClassEnrolled(classEvent: ClassEvent) {
        pushFragment(ClassEventDetailFragment.create(classEvent))
    }

    override fun onClassUnenrolled(classEvent: ClassEvent) {
        // The view model decides the outcome: a login message, the notify-me screen, or a
        // registration call that later opens the cart.
        classEventsViewModel.requestRegistration(classEvent)
    }

    /**
     * Each result set gets a new adapter. The app bar collapses only when there is at least one
     * event, so an empty result keeps the header expanded. The page is then tracked under the
     * activity's display name.
     */
    override fun onResultsLoaded(classEventResults: ClassEventResults) {
        hideCategoryContainer()
        showRecyclerView()
        adapter = ClassEventAdapter(classEventResults, this)
        val recyclerView = requireView().findViewById<RecyclerView>(ViewIds.recyclerview)
        recyclerView.adapter = adapter
        if (classEventResults.classEvents.size > 0) {
            requireView().findViewById<AppBarLayout>(ViewIds.appBarLayout).setExpanded(false)
        }
        screenTracker = NamedLearnScreen(classEventResults.activityDisplay)
        AnalyticsTracker.trackPage(screenTracker)
    }

    override fun onClassEvent(eventActivity: EventActivity) {
        AnalyticsTracker.trackFormatted("outdoor school:activity:" + eventActivity.display)
        pushFragment(ClassEventCategoryHubFragment.newInstance(eventActivity))
    }

    /**
     * The argument key must match the one read in onViewCreated. A null location is stored as null
     * and comes back as null.
     */
    companion object Factory {
        fun create(defaultLocation: String? = null): ClassEventHubFragment {
            val fragment = ClassEventHubFragment()
            val bundle = Bundle()

            bundle.putString("DEFAULT_LOCATION", defaultLocation)
            fragment.arguments = bundle
            return fragment
        }
    }
}
