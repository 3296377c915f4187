/*
 * Holds the state for the class-and-event hub: the category list and two navigation signals as
 * LiveData. It also decides what a registration request does. requestRegistration checks login
 * first, then free spots, and only then runs the interactor call on the computation scheduler. The
 * result returns on the main thread, where success posts the response to openEventCartLiveData and
 * failure shows a parsed error message. The progress dialog shown before the call is hidden on
 * both outcomes.
 */
package com.lanvenix.rei.ui.classevent

import androidx.lifecycle.MutableLiveData
import com.valrivio.domain.rei.classevent.ClassesEventsImpl
import com.valrivio.domain.rei.classevent.ClassesEventsInteractor
import com.lanvenix.rei.R
import com.lanvenix.rei.ReiApplication
import com.lanvenix.rei.model.REIAccountInfo
import com.lanvenix.rei.model.classevent.ClassEvent
import com.lanvenix.rei.ui.base.BaseViewModel
import com.lanvenix.rei.util.ErrorParsing
import retrofit.client.Response
import rx.schedulers.Schedulers
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Action1

class ClassEventHubViewModel : BaseViewModel() {

    /**
     * Lazy, so the interactor is created only when a registration is first submitted.
     */
    private val classesEventsInteractor: ClassesEventsInteractor by lazy {
        ClassesEventsImpl()
    }
    val eventActivityCategoriesLiveData by lazy {
        MutableLiveData<List<EventActivity>>()
    }
    val openEventCartLiveData by lazy {
        MutableLiveData<Response>()
    }
    val openNotifyMeLiveData by lazy {
        MutableLiveData<ClassEvent>()
    }

    private fun showError(error: Throwable) {
        hideProgressDialog()
        showErrorMessage(ErrorParsing.getErrorMessageIn(error, ReiApplication.getInstance().applicationContext))
    }

    private fun openNotifyMe(classEvent: ClassEvent) {
        // postValue delivers on the main thread and can be called from any thread. If it is posted
        // twice before delivery, only the last event arrives.
        openNotifyMeLiveData.postValue(classEvent)
    }

    private fun submitRegistration(classEvent: ClassEvent) {
        showProgressDialog()
        // Sends the session id as a string. The work runs on the computation scheduler and the
        // callbacks run on the main thread.
        classesEventsInteractor.cancelEvent(classEvent.sessionId.toString())
            .subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread()).subscribe(
                Action1<Response> { openEventCart(it) },
                Action1<Throwable> { showError(it) })
    }

    private fun openEventCart(response: Response) {
        hideProgressDialog()
        openEventCartLiveData.postValue(response)
    }

    fun loadCategories() {
        // setValue must be called on the main thread. Activities whose imgRes is 0 are dropped, so
        // a list of three with one zero shows two.
        eventActivityCategoriesLiveData.setValue(activites.filter { it.imgRes != 0 })
    }

    fun requestRegistration(classEvent: ClassEvent) {
        // A logged-out user gets a message through the message LiveData, and no network call is
        // made.
        if (!REIAccountInfo.isLoggedIn()) {
            getMessageLiveData()
                .setValue(ReiApplication.getInstance().applicationContext.getString(R.string.event_register_notification))
            return
        }
        // Only exactly zero spots leads to notify-me. Any other count, including a negative one,
        // goes on to submit.
        if (classEvent.availableSpots == 0) {
            openNotifyMe(classEvent)
            return
        }
        submitRegistration(classEvent)
    }
}
