/*
 * Connects a subclass's view model to shared screen reactions: loading flags show or hide
 * progress, messages go to showMessage, back events press back on the host activity, and toast
 * strings appear as short toasts. In onCreate the hooks run in a fixed order: initViews, then the
 * four subscriptions (bound to the fragment's own lifecycle), then initListeners.
 */
package com.lanvenix.rei.ui.base

import android.os.Bundle
import android.widget.Toast
import androidx.lifecycle.Observer
import com.lanvenix.rei.themes.ThemeableFragment

/**
 * Base type for fragments that use a LiveData view model
 */
abstract class BaseLiveDataFragment : ThemeableFragment() {

    private val loadingObserver: Observer<Boolean> = Observer {
        if (it) {
            showProgress()
        } else {
            hideProgress()
        }
    }

    private val messageObserver: Observer<String> = Observer { message ->
        showMessage(message)
    }

    /**
     * The emitted string is ignored, so any emission triggers a back press, and nothing happens
     * while the fragment has no activity.
     */
    private val backObserver: Observer<String> = Observer { activity?.onBackPressed() }

    private val toastObserver: Observer<String> = Observer { message ->
        if (context != null) {
            Toast.makeText(context, message, Toast.LENGTH_SHORT)
                .show()
        }
    }

    abstract fun getViewModel(): BaseViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        initViews()

        observeViewModel()

        initListeners()
    }


    open fun initViews() {}

    open fun initListeners() {}


    private fun observeViewModel() {
        getViewModel().loadingState().observe(this, loadingObserver)
        getViewModel().messages().observe(this, messageObserver)
        getViewModel().backNavigation().observe(this, backObserver)
        getViewModel().toasts().observe(this, toastObserver)
    }
}
