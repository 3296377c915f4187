/*
 * Contract for loading a member's dividend breakout, by member id and name, as a UI object.
 */
package unnamed

import rx.Observable as ApiCall

import com.lanvenix.rei.model.dividend.DividendUIObject

public interface DividendBreakoutService {

    fun getDividendBreakout(memberId: String, firstName: String, lastName: String): ApiCall<DividendUIObject>
}
