/*
 * Hosts the checkout fragment. On first creation it places a new instance in the container. After
 * recreation it relies on the fragment manager to restore the fragment.
 */
package com.lanvenix.rei.ui.classevent.checkout

import android.os.Bundle

import com.lanvenix.rei.R
import com.lanvenix.rei.ui.BaseActivity

class ClassEventCheckoutHubActivity : BaseActivity() {
    override fun getContentLayoutId(): Int {
        return R.layout.event_cart_activity
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This runs only when savedInstanceState is absent, and passes an
        // empty tag.
        if (savedInstanceState == null) {
            // replace removes whatever is already in the container before adding the fragment.
            supportFragmentManager.beginTransaction()
                    .replace(R.id.fragment_container,
                            ClassEventCheckoutHubFragment.createInstance(), "")
                    .commit()
        }
    }
}
