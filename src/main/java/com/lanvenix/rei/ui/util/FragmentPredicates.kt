/*
 * Answers whether a fragment class is outside a fixed exclusion set that covers review writing and
 * confirmation, wishlist creation, order confirmation, login and recaptcha, class-event checkout
 * and participants, password reset, search filters and account creation. It returns false on an
 * exact `Class` match with any listed fragment and true for every other class, including
 * subclasses of listed fragments.
 */
package com.lanvenix.rei.ui.util

import com.lanvenix.rei.ui.ReiFragment
import com.lanvenix.rei.ui.account.AccountCreateFragment
import com.lanvenix.rei.ui.account.RequestPasswordResetFragment
import com.lanvenix.rei.ui.checkout.OrderConfirmationRefactorFragment
import com.lanvenix.rei.ui.classevent.checkout.ClassEventCheckoutHubFragment
import com.lanvenix.rei.ui.classevent.participant.ParticipantHubFragment
import com.lanvenix.rei.ui.login.RecaptchaWebviewFragment
import com.lanvenix.rei.ui.login.SimpleLoginFragment
import com.lanvenix.rei.ui.product.ProductReviewConfirmationFragment
import com.lanvenix.rei.ui.product.ProductWriteReviewFragment
import com.lanvenix.rei.ui.reviews.ReviewRegistrationFragment
import com.lanvenix.rei.ui.search.filter.FilterFragment
import com.lanvenix.rei.ui.search.filter.subfilter.SubFilterFragment
import com.lanvenix.rei.ui.wishlist.WishlistCreateFragment

class FragmentPredicates {

    companion object {
        @JvmStatic
        fun isNotExcludedFragment(reiFragmentClass: Class<out ReiFragment>): Boolean {
            // The `&&` chain stops at the first equal class and returns false; true needs the
            // class to differ from every entry.
            return (
                    reiFragmentClass != ProductWriteReviewFragment::class.java &&
                            reiFragmentClass != ReviewRegistrationFragment::class.java &&
                            reiFragmentClass != ProductReviewConfirmationFragment::class.java &&
                            reiFragmentClass != WishlistCreateFragment::class.java &&
                            reiFragmentClass != WishlistCreateFragment::class.java &&
                            reiFragmentClass != OrderConfirmationRefactorFragment::class.java &&
                            reiFragmentClass != SimpleLoginFragment::class.java &&
                            reiFragmentClass != ClassEventCheckoutHubFragment::class.java &&
                            reiFragmentClass != ParticipantHubFragment::class.java &&
                            reiFragmentClass != RecaptchaWebviewFragment::class.java &&
                            reiFragmentClass != RequestPasswordResetFragment::class.java &&
                            reiFragmentClass != FilterFragment::class.java &&
                            reiFragmentClass != SubFilterFragment::class.java &&
                            reiFragmentClass != AccountCreateFragment::class.java
                    )
        }
    }
}
