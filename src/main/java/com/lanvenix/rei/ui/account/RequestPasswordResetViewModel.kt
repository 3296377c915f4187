/*
 * Requests a password reset for an email through UserInteractor, doing the work on the background
 * scheduler and delivering on the main thread. A call sets showProgressDialogLiveData to true.
 * Success or error sets it back to false and then posts the response or shows the parsed error
 * message.
 */
package com.lanvenix.rei.ui.account

import androidx.lifecycle.MutableLiveData
import com.valrivio.mobile.model.user.forgotpassword.ForgotPasswordResponse
import com.lanvenix.rei.ui.base.BaseViewModel
import com.lanvenix.rei.util.ErrorParsing
import rx.android.schedulers.AndroidSchedulers
import unnamed.SchedulerProvider
import rx.subscriptions.CompositeSubscription
import rx.Subscription
import unnamed.UserAccountRepository
import unnamed.UserInteractor

class RequestPasswordResetViewModel : BaseViewModel() {

    val showProgressDialogLiveData by lazy { MutableLiveData<Boolean>() }

    val resetPasswordLiveData by lazy { MutableLiveData<ForgotPasswordResponse>() }

    private val userInteractor: UserInteractor by lazy {
        UserAccountRepository()
    }

    private val compositeSubscription by lazy {
        CompositeSubscription()
    }

    /**
     * Keeping the latest request lets a repeated trigger remove it first, because
     * CompositeSubscription.remove also unsubscribes it, so only the newest response arrives.
     */
    private var resetPasswordSubscription: Subscription? = null

    private fun errorOccur(error: Throwable) {
        showProgressDialogLiveData.value = false
        val errorMessage = ErrorParsing.parse(error)
        showError(errorMessage)
    }

    private fun successfullyResetPassword(response: ForgotPasswordResponse) {
        showProgressDialogLiveData.value = false
        resetPasswordLiveData.value = response
    }

    override fun onCleared() {
        super.onCleared()
        // Unsubscribes any pending request so no LiveData is set after the ViewModel is cleared.
        compositeSubscription.clear()
    }

    fun resetPasswordTriggered(email: String) {
        showProgressDialogLiveData.value = true

        resetPasswordSubscription?.let(compositeSubscription::remove)

        resetPasswordSubscription = userInteractor.forgotPassword(email)
                .subscribeOn(SchedulerProvider.background())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(::successfullyResetPassword, ::errorOccur)

        compositeSubscription.add(resetPasswordSubscription)
    }
}
