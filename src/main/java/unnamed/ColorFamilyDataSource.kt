/*
 * Fetches color families from the repository and maps each emitted response through MappingUtil
 * into a string-to-string map.
 */
package unnamed

import rx.Observable as ApiCall

import com.valrivio.domain.util.MappingUtil

class ColorFamilyDataSource(private val reiRepository: ShopApi = DefaultReiRepository()) : ColorFamilyProvider {
    override fun getColorFamilies(): ApiCall<Map<String, String>> {
        return reiRepository.colorFamilies
            .map { MappingUtil.mapColorFamilySwatches(it) }
    }
}
