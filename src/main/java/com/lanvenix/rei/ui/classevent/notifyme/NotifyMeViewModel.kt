/*
 * Holds the class event behind the notify-me form and sends a signup for its session through
 * ClassesEventsInteractor. It reports the outcome through BaseViewModel's progress, message and
 * finish helpers. submitSignup subscribes on the background scheduler and observes on the main
 * thread. On that thread, showSuccessMessage or showError hides the progress indicator again.
 */
package com.lanvenix.rei.ui.classevent.notifyme

import com.valrivio.domain.rei.classevent.ClassesEventsImpl
import com.valrivio.domain.rei.classevent.ClassesEventsInteractor
import com.lanvenix.rei.R
import com.lanvenix.rei.ReiApplication
import com.lanvenix.rei.api.ReiServiceException
import com.lanvenix.rei.model.classevent.ClassEvent
import com.lanvenix.rei.ui.base.BaseViewModel
import com.lanvenix.rei.util.ErrorParsing
import retrofit.client.Response
import rx.android.schedulers.AndroidSchedulers
import unnamed.SchedulerProvider
import rx.functions.Action1

class NotifyMeViewModel: BaseViewModel() {
    var classEvent: ClassEvent? = null
    /**
     * The interactor is built on the first signup and reused by later submissions from this view
     * model.
     */
    private val classesEventsInteractor: ClassesEventsInteractor by lazy<ClassesEventsInteractor> {
        ClassesEventsImpl()
    }

    fun submitSignup(firstName: String, lastName: String, email: String, phoneNumber: String = "") {
        // With no event set, nothing is sent and no progress is shown. The phone number defaults
        // to empty because the form does not collect one.
        classEvent?.let { classEvent ->
            showProgress()
            classesEventsInteractor.updateParticipant(classEvent.sessionId, firstName, lastName, email, phoneNumber)
                .subscribeOn(SchedulerProvider.background())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Action1<Response> {
                    showSuccessMessage()
                }, Action1<Throwable> { t -> showError(t) })
        }
    }

    private fun showSuccessMessage() {
        hideProgress()
        // The thank-you text and finish() both depend on classEvent still being set when the
        // response arrives.
        classEvent?.let {
            showMessage("Thank you!\nWe'll let you know if a spot opens up for " + it.title)
            finish()
        }
    }

    private fun showError(e: Throwable?) {
        hideProgress()
        // A null throwable only hides progress and shows no message.
        e?.let {
            val errorMessage: String
            // Only a ReiServiceException with code 5000 gets the generic string resource. Every
            // other error, whether from the service or not, is turned into text by
            // ErrorParsing.parse.
            if (it is ReiServiceException) {
                // Error code 5000 gets the generic technical-error message
                if (it.getReiErrorCode() == 5000) {
                    errorMessage = ReiApplication.getInstance().applicationContext.getString(R.string.something_technical_went_wrong)
                } else {
                    errorMessage = ErrorParsing.parse(it)
                }
            } else {
                errorMessage = ErrorParsing.parse(it)
            }
            showMessage(errorMessage)
        }
    }
}
