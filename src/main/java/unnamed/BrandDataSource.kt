package unnamed

import rx.Observable as ApiCall

import com.valrivio.mobile.model.nav.Brand
import com.lanvenix.rei.api.BrandManager

class BrandDataSource(private val reiRepository: ShopApi = DefaultReiRepository()) : BrandProvider {
    override fun getBrands(): ApiCall<List<Brand>> {
        // The brand list comes from BrandManager.
        return BrandManager.getBrands()
    }
}
