/*
 * Contract for a source that exposes the brand list as an rx Observable.
 */
package unnamed

import rx.Observable as ApiCall

import com.valrivio.mobile.model.nav.Brand

interface BrandProvider {
    val brands: ApiCall<List<Brand>>
}
