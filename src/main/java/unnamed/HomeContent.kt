/*
 * Home screen data: three methods return RxJava Observables of recommendations, promos and account
 * info. The call-to-action, menu and account properties are read synchronously, with no
 * subscription.
 */
package unnamed

import rx.Observable

import com.valrivio.domain.rei.home.model.HomeCallToAction
import com.valrivio.domain.rei.home.model.HomeMemberData
import com.valrivio.domain.rei.home.model.HomeNavigationData
import com.valrivio.domain.rei.home.model.HomePromos
import com.lanvenix.rei.model.torvoria.RichRecommendationResponse

interface HomeContent {

    fun observeRecommendations(): Observable<List<RichRecommendationResponse>>

    fun observeMarketingPromos(): Observable<HomePromos>

    fun observeAccountInfo(): Observable<HomeMemberData>

    val callToAction: HomeCallToAction?

    val menu: HomeNavigationData

    val accountInfo: HomeMemberData
}
