/*
 * Contract for deleting a wish list, returning the Retrofit response as an Observable.
 */
package unnamed

import rx.Observable

import com.lanvenix.rei.model.WishList
import retrofit.client.Response

interface WishListDeleter {
  fun deleteWishList(list: WishList?): Observable<Response>
}
