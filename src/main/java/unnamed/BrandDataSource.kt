/*
 * Supplies the brand list as an rx Observable, calling BrandManager.getBrands anew on each read of
 * brands.
 */
package unnamed

import rx.Observable as ApiCall

import com.valrivio.mobile.model.nav.Brand
import com.lanvenix.rei.api.BrandManager

class BrandDataSource(private val reiRepository: ShopApi = DefaultReiRepository()) : BrandProvider {
    override val brands: ApiCall<List<Brand>>
        get() = BrandManager.getBrands()
}
