package com.lanvenix.rei.ui.classevent.checkout

import android.os.Bundle

import com.lanvenix.rei.R
import com.lanvenix.rei.ui.BaseActivity

/**
 * The layout must contain fragment_container, which onCreate references.
 */
class ClassEventCheckoutHubActivity : BaseActivity() {
    override fun getContentLayoutId(): Int {
        return R.layout.event_cart_activity
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This runs on every onCreate, whether or not savedInstanceState is present, and passes an
        // empty tag.
        supportFragmentManager.beginTransaction()
                .replace(R.id.fragment_container,
                        ClassEventCheckoutHubFragment.createInstance(), "")
                .commit()
    }
}
