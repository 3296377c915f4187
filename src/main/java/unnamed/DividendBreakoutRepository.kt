/*
 * Implements DividendBreakoutService by fetching the breakout from the ShopApi, which defaults to
 * a new DefaultReiRepository, and mapping each response through DividendBreakoutMapper.
 */
package unnamed

import rx.Observable as ApiCall

import com.lanvenix.rei.model.dividend.DividendUIObject

public class DividendBreakoutRepository(
    private val reiRepository: ShopApi = DefaultReiRepository()
) : DividendBreakoutService {

    override fun getDividendBreakout(memberId: String, firstName: String, lastName: String): ApiCall<DividendUIObject> =
        reiRepository.getDividendBreakout(memberId, firstName, lastName)
        .map(DividendBreakoutMapper)

}
