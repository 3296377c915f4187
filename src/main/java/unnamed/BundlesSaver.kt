/*
 * Writes each bundles value emitted to it into shared preferences, passing a null value through as
 * is.
 */
package unnamed

import rx.functions.Action1

import com.lanvenix.rei.model.abtest.BundlesType
import com.lanvenix.rei.util.SharedPreferencesUtil

object BundlesSaver : Action1<BundlesType> {
    override fun call(bundlesType: BundlesType?) {
        SharedPreferencesUtil.setBundlesType(bundlesType)
    }
}
