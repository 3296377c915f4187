package com.lanvenix.rei.ui.base

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.lanvenix.rei.ui.util.SingleEventLiveData

/**
 * Base of the MVVM view models: the loading state, messages, toasts and back navigation that
 * [BaseLiveDataFragment] observes. Messages, toasts and back navigation are one-off events.
 */
abstract class BaseViewModel : ViewModel() {

    private val loading = MutableLiveData<Boolean>()
    private val messageEvents = SingleEventLiveData<String>()
    private val toastEvents = SingleEventLiveData<String>()
    private val backEvents = SingleEventLiveData<String>()

    fun loadingState(): LiveData<Boolean> = loading

    fun messages(): LiveData<String> = messageEvents

    fun toasts(): LiveData<String> = toastEvents

    fun backNavigation(): LiveData<String> = backEvents

    /** The live data behind [messages], for a view model that posts to it directly. */
    fun getMessageLiveData(): MutableLiveData<String> = messageEvents

    protected fun showProgress() = loading.postValue(true)

    protected fun hideProgress() = loading.postValue(false)

    protected fun startLoading() = showProgress()

    protected fun stopLoading() = hideProgress()

    protected fun showProgressDialog() = showProgress()

    protected fun hideProgressDialog() = hideProgress()

    protected fun showMessage(message: String?) {
        if (message != null) messageEvents.postValue(message)
    }

    protected fun showError(message: String?) = showMessage(message)

    protected fun showErrorMessage(message: String?) = showMessage(message)

    protected fun showToast(message: String?) {
        if (message != null) toastEvents.postValue(message)
    }

    /** Asks the screen to go back. */
    protected fun finish() = backEvents.postValue("")
}
