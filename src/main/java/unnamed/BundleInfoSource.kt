package unnamed

import rx.Observable as o20

import com.valrivio.mobile.model.bundles.BundleInfoItemResponse
import com.lanvenix.rei.model.bundle.BundleUIObject

interface BundleInfoSource {
  /**
   * Turns one info item into its displayable bundle object.
   */
  fun getBundleUIObject(bundleInfoItemResponse: BundleInfoItemResponse): o20<BundleUIObject>

  fun getBundleInfoMap(): o20<Map<String, BundleInfoItemResponse>>
}
