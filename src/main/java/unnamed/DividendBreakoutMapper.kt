/*
 * Rx mapping function that turns a dividend breakout response into the UI object by delegating to
 * MappingUtil; DividendBreakoutRepository applies it with map.
 */
package unnamed

import rx.functions.Func1 as ResultMapper

import com.valrivio.domain.util.MappingUtil
import com.valrivio.mobile.model.dividend.DividendBreakoutResponse
import com.lanvenix.rei.model.dividend.DividendUIObject

public object DividendBreakoutMapper : ResultMapper<DividendBreakoutResponse, DividendUIObject> {

    override fun call(response: DividendBreakoutResponse): DividendUIObject {
        return MappingUtil.toDividendUIObject(response)
    }
}
