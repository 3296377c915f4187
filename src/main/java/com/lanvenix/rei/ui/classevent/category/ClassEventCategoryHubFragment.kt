/*
 * Screen for a single activity category, built through newInstance with the EventActivity it
 * should show. When its view is created it wires the tagged filter child fragment to this
 * fragment, binds the category header and sets the app bar to snap. When results arrive it swaps
 * the category container for the list, sets the app bar to scroll and may collapse it. The view
 * model is created in initViews and must exist before initListeners, getViewModel or
 * onClassUnenrolled run. Its LiveData emissions open the cart or notify-me screens.
 */
package com.lanvenix.rei.ui.classevent.category

import android.os.Bundle
import android.view.View

import androidx.core.widget.NestedScrollView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.lanvenix.rei.R
import com.lanvenix.rei.analytics.AnalyticsTracker
import com.lanvenix.rei.model.classevent.ClassEvent
import com.lanvenix.rei.model.classevent.ClassEventResults
import com.lanvenix.rei.ui.base.BaseLiveDataFragment
import com.lanvenix.rei.ui.classevent.ClassEventHubViewModel
import com.lanvenix.rei.ui.classevent.EventActivity
import com.lanvenix.rei.ui.classevent.FilterClassEventFragment
import com.lanvenix.rei.ui.classevent.checkout.ClassEventCheckoutHubFragment
import com.lanvenix.rei.ui.classevent.detail.ClassEventDetailFragment
import com.lanvenix.rei.ui.classevent.notifyme.NotifyMeFragment
import com.lanvenix.rei.ui.util.view.ClassEventCategoryView

import retrofit.client.Response

import unnamed.ActivityPageEvent
import unnamed.ClassEventAdapter
import unnamed.ClassEventListener

class ClassEventCategoryHubFragment : BaseLiveDataFragment(), FilterClassEventFragment.FilterListener,
    ClassEventListener {

    /**
     * Assigned only in initViews; reading it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var classEventsViewModel: ClassEventHubViewModel
    private var adapter: ClassEventAdapter? = null
    /**
     * Set only by newInstance and not saved in arguments, so a fragment the framework recreates
     * has null here.
     */
    private var eventActivity: EventActivity? = null
    /**
     * Also set only by newInstance, which is why onResume checks isInitialized before using it.
     */
    private lateinit var currentState: ActivityPageEvent

    // Observers are kept as fields so registering them again reuses the same instances
    private val openEventCartObserver = object : Observer<Response> {
        // The Response value is ignored: any emission, even null, tracks the event and opens
        // checkout.
        override fun onChanged(aBoolean: Response?) {
            AnalyticsTracker.trackFormatted("classes and events - Cart")
            pushFragment(ClassEventCheckoutHubFragment.createInstance())
        }
    }

    private val openNotifyMeObserver = object : Observer<ClassEvent?> {
        override fun onChanged(classEvent: ClassEvent?) {
            // Null emissions do nothing.
            classEvent?.let {
                AnalyticsTracker.trackFormatted("classes and events - Notify me")
                pushFragment(NotifyMeFragment.newInstance(it))
            }
        }
    }

    companion object {
        fun newInstance(eventActivity: EventActivity): ClassEventCategoryHubFragment =
            ClassEventCategoryHubFragment().apply {
                this.eventActivity = eventActivity
                currentState = ActivityPageEvent(eventActivity.display)
            }
    }

    override fun onResume() {
        super.onResume()

        // Skips tracking when the fragment was not built through newInstance.
        if (::currentState.isInitialized) AnalyticsTracker.trackPageEvent(currentState)

        val activityName = eventActivity?.display
        // For example, a display of "Hiking" gives the title "Hiking Activities".
        val actionbarTitle = "$activityName Activities"
        setToolbarTitle(actionbarTitle)

    }

    private fun bindEventActivity() {
        // Without an activity there is nothing to bind, so the screen leaves at once.
        if(eventActivity == null) {
            navigateBack()
            return
        }
        // If no child fragment has this tag, no filter listener is set; a fragment of another type
        // under this tag makes the cast throw.
        childFragmentManager
                .findFragmentByTag("FilterClassEventFragment")?.let { fragment ->
                    val filterFragment = fragment as FilterClassEventFragment
                    filterFragment.setListener(this)
                    eventActivity?.let { activity -> filterFragment.setEventActivity(activity) }
                }

        eventActivity?.let { event ->
            requireView()
                    .findViewById<ClassEventCategoryView>(R.id.class_event_category_view)
                    .bindEvent(event, null)
        }

        // Disables nested scrolling on the category container.
        requireView().findViewById<NestedScrollView>(R.id.nsClassEventCategoryContainer)
                .isNestedScrollingEnabled = false

        // Snap holds only until results load, when onResultsLoaded replaces it with SCROLL.
        setCollapsingScrollFlags(
                AppBarLayout.LayoutParams.SCROLL_FLAG_SNAP)
    }

    private fun setCollapsingScrollFlags(flags: Int) {
        val toolbar = requireView()
                .findViewById<CollapsingToolbarLayout>(R.id.collapsingToolbarLayout)
        // The same params object is assigned back to the view below so the new flags are applied.
        val params = toolbar.layoutParams as AppBarLayout.LayoutParams
        params.scrollFlags = flags

        requireView()
                .findViewById<CollapsingToolbarLayout>(R.id.collapsingToolbarLayout)
                .layoutParams = params
    }

    private fun hideCategoryContainer() {
        requireView()
                .findViewById<NestedScrollView>(R.id.nsClassEventCategoryContainer)
                .visibility = View.GONE
    }

    private fun showRecyclerView() {
        requireView()
                .findViewById<RecyclerView>(R.id.recyclerview)
                .visibility = View.VISIBLE
    }

    override fun initViews() {
        classEventsViewModel =
            ViewModelProviders.of(this)[ClassEventHubViewModel::class.java]
    }

    override fun getViewModel(): ClassEventHubViewModel = classEventsViewModel

    /**
     * Opens the detail screen for the event.
     */
    override fun onClassEnrolled(classEvent: ClassEvent) {
        pushFragment(ClassEventDetailFragment.create(classEvent))
    }

    /**
     * Hands the event to the view model to request registration.
     */
    override fun onClassUnenrolled(classEvent: ClassEvent) {
        classEventsViewModel.requestRegistration(classEvent)
    }

    /**
     * Each call builds a new adapter, and the category container stays hidden from then on.
     */
    override fun onResultsLoaded(classEventResults: ClassEventResults) {
        setCollapsingScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL)
        showRecyclerView()
        hideCategoryContainer()

        adapter = ClassEventAdapter(classEventResults, this)
        requireView().findViewById<RecyclerView>(R.id.recyclerview).adapter = adapter

        // Collapses the app bar only when at least one event came back; with an empty result it
        // stays as it was.
        if (classEventResults.classEvents.size > 0) {
            requireView().findViewById<AppBarLayout>(R.id.appbar).setExpanded(false)
        }
    }

    override fun initListeners() {
        // Both observers use this fragment as lifecycle owner, so they stop receiving after it is
        // destroyed.
        classEventsViewModel.openEventCartLiveData.observe(this, openEventCartObserver)

        classEventsViewModel.openNotifyMeLiveData.observe(this, openNotifyMeObserver)
    }

    override fun getLayoutResId(): Int {
        return R.layout.classevent_category_hub
    }

    override fun isHomeUpEnabled(): Boolean {
        return false
    }

    override fun isOutletSearchEnabled(): Boolean {
        return false
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindEventActivity()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
