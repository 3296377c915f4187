/*
 * Fetches bundle data through a ShopApi and exposes it as RxJava Observables for BundleInfoSource.
 * One bundle's details are requested by the item's related styles, then mapped together with that
 * item into a BundleUIObject. The info map comes from a Retrofit callback API, so an Observable is
 * created whose subscription starts the request and whose callback forwards the result or error to
 * the subscriber.
 */
package unnamed

import rx.Subscriber

import rx.functions.Func1

import rx.Observable

import com.valrivio.domain.util.MappingUtil
import com.valrivio.mobile.model.bundles.BundleDetailItemResponse
import com.valrivio.mobile.model.bundles.BundleInfoItemResponse
import com.lanvenix.rei.model.bundle.BundleUIObject
import retrofit.Callback
import retrofit.RetrofitError
import retrofit.client.Response

class BundleUIRepository(val reiRepository: ShopApi = DefaultReiRepository()) : BundleInfoSource {
  
  override fun getBundleUIObject(bundleInfoItemResponse: BundleInfoItemResponse): Observable<BundleUIObject> {
    return reiRepository.getBundleDetails(
        bundleInfoItemResponse.relatedStyles).map(
        BundleDetailMapper(bundleInfoItemResponse))
  }
  
  override fun getBundleInfoMap(): Observable<Map<String, BundleInfoItemResponse>> {
    return Observable.create(object: Observable.OnSubscribe<Map<String, BundleInfoItemResponse>> {
      override fun call(subscriber: Subscriber<in Map<String, BundleInfoItemResponse>>) {
        // Each subscription calls getBundleInfoItems again with a callback bound to that
        // subscriber.
        reiRepository.getBundleInfoItems(BundleInfoCallback(subscriber))
      }
    })
  }
  
  private class BundleDetailMapper(private val response: BundleInfoItemResponse) : Func1<List<BundleDetailItemResponse>, BundleUIObject> {
    
    override fun call(list: List<BundleDetailItemResponse>): BundleUIObject {
      return MappingUtil.toBundle(list, response)
    }
  }
  
  private class BundleInfoCallback(private val subscriber: Subscriber<in Map<String, BundleInfoItemResponse>>) : Callback<Map<String, BundleInfoItemResponse>> {
    
    override fun success(map: Map<String, BundleInfoItemResponse>?, response: Response?) {
      // A null map is reported to the subscriber as an error rather than emitted as a value.
      if (map != null) {
        subscriber.onNext(map)
      } else {
        subscriber.onError(Throwable("Unable to get bundle info."))
      }
      subscriber.onCompleted()
    }
    
    override fun failure(e: RetrofitError?) {
      // Failure ends the stream with onError and never calls onCompleted; a null RetrofitError is
      // replaced by a generic Throwable.
      if (e != null) {
        subscriber.onError(e)
      } else {
        subscriber.onError(Throwable("Unknown error"))
      }
    }
  }
}
