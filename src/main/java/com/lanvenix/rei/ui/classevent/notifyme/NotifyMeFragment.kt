/*
 * A form screen where the user asks to be told when a spot opens in a class session. newInstance
 * stores the event, and initViews reads it back and passes it to NotifyMeViewModel. onViewCreated
 * then shows the event's details and prefills name and email from the account. Tapping submit
 * sends the three field values to the view model, which makes the request, and logs a confirmation
 * analytics event.
 */
package com.lanvenix.rei.ui.classevent.notifyme

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.ViewModelProviders
import com.lanvenix.rei.R
import com.lanvenix.rei.R.id as ViewIds
import com.lanvenix.rei.analytics.AnalyticsTracker
import com.lanvenix.rei.model.REIAccountInfo
import com.lanvenix.rei.model.classevent.ClassEvent
import com.lanvenix.rei.ui.base.BaseLiveDataFragment
import unnamed.OutdoorSchoolNotification

class NotifyMeFragment: BaseLiveDataFragment() {

    override fun shouldShowProgress(): Boolean {
        return false
    }

    override fun shouldShowError(): Boolean {
        return false
    }

    companion object Factory {
        fun newInstance(classEvent: ClassEvent): NotifyMeFragment {
            val instance = NotifyMeFragment()
            instance.classEvent = classEvent
            instance.arguments = Bundle().apply { putSerializable("classEvent", classEvent) }
            return instance
        }
    }

    /**
     * Set by newInstance, and again by initViews from the arguments, which a fragment that the
     * system recreates keeps.
     */
    lateinit var classEvent: ClassEvent
    lateinit var notifyMeViewModel: NotifyMeViewModel

    override fun getLayoutResId(): Int {
        return R.layout.notify_me_view
    }

    override fun initViews() {
        // ViewModelProviders.of(this) scopes the view model to this fragment, so it outlives
        // configuration changes. The event is handed to it on every initViews because submitSignup
        // ignores taps while its classEvent is null.
        notifyMeViewModel = ViewModelProviders.of(this).get(NotifyMeViewModel::class.java)
        classEvent = requireArguments().getSerializable("classEvent") as ClassEvent
        notifyMeViewModel.classEvent = classEvent

    }

    override fun getViewModel(): NotifyMeViewModel {
        return notifyMeViewModel
    }

    override fun initListeners() {
    }

    override fun onResume() {
        super.onResume()
        setToolbarTitle(R.string.notify_me)
        AnalyticsTracker.trackScreen(OutdoorSchoolNotification())
    }

    private fun bindEvent(classEvent: ClassEvent?) {
        if (classEvent != null) {
            requireView().findViewById<TextView>(ViewIds.lblTitle).text = classEvent.title
            requireView().findViewById<TextView>(ViewIds.lblDate).text = classEvent.date
            // Start and end times are joined with an en dash, for example "9:00 AM – 11:00 AM".
            requireView().findViewById<TextView>(ViewIds.lblTime).text = classEvent.starTime + " \u2013 " + classEvent.endTime
            requireView().findViewById<TextView>(ViewIds.lblLocationName).text = classEvent.locationName

            // Runs each time the view is created, so a recreated view logs the course-detail event
            // again.
            AnalyticsTracker.trackFormatted("outdoor school:course detail")
        }
    }

    private fun setupViews() {
        bindEvent(classEvent)

        // Prefill the form with the signed-in account's details
        val firstName = REIAccountInfo.getFirstName()
        // Only non-null account values are written, so a missing value leaves that field as the
        // layout defines it.
        if (firstName != null) {
            requireView().findViewById<EditText>(ViewIds.txtFirstName).setText(firstName)
        }
        val lastName = REIAccountInfo.getLastName()
        if (lastName != null) {
            requireView().findViewById<EditText>(ViewIds.txtLastName).setText(lastName)
        }
        val emailAddress = REIAccountInfo.getEmail()
        if (emailAddress != null) {
            requireView().findViewById<EditText>(ViewIds.txtEmail).setText(emailAddress)
        }

        var action = requireView().findViewById<Button>(ViewIds.btnSubmit)
        // The fields are read when the button is tapped, so any edits made after prefilling are
        // what gets submitted. The phone number falls back to submitSignup's default.
        action.setOnClickListener {
            notifyMeViewModel.submitSignup(
                requireView().findViewById<EditText>(ViewIds.txtFirstName).text.toString(),
                requireView().findViewById<EditText>(ViewIds.txtLastName).text.toString(),
                requireView().findViewById<EditText>(ViewIds.txtEmail).text.toString()
            )

            // This is logged as soon as submitSignup is called, before the request finishes, so a
            // signup that later fails is still counted as a confirmation.
            trackConfirmation(classEvent)
        }
    }

    private fun trackConfirmation(classEvent: ClassEvent) {
        // LinkedHashMap keeps the parameters in insertion order. The numeric ids are sent as
        // strings.
        val props = LinkedHashMap<String, String>()
        props["opocourseId"] = classEvent.courseId.toString()
        props["opocourse"] = classEvent.title
        props["oposessionId"] = classEvent.sessionId.toString()

        AnalyticsTracker.trackWithParams("opo_notify me confirmation", props)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
