/*
 * Contract for loading the map of bundle info items, and for turning one item into a
 * BundleUIObject, both as Rx Observables.
 */
package unnamed

import rx.Observable

import com.valrivio.mobile.model.bundles.BundleInfoItemResponse
import com.lanvenix.rei.model.bundle.BundleUIObject

interface BundleInfoSource {
  fun getBundleUIObject(bundleInfoItemResponse: BundleInfoItemResponse): Observable<BundleUIObject>

  fun getBundleInfoMap(): Observable<Map<String, BundleInfoItemResponse>>
}
