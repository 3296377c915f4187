/*
 * Deletes a wish list through ShopApi, turning a null list into a GenericError Observable instead
 * of calling the API.
 */
package unnamed

import rx.Observable

import com.valrivio.domain.GenericError
import com.lanvenix.rei.model.WishList
import retrofit.client.Response

class WishListDeleteRepository(private val reiRepository: ShopApi = DefaultReiRepository()) : WishListDeleter {
  private fun getWishListId(list: WishList?): Observable<Long> {
    return if (list != null) {
      // The list id is converted to Long for the API call.
      Observable.just(list.id.toLong())
    } else {
      Observable.error(GenericError("Unable to delete this wish list. Please try again!"))
    }
  }
  
  override fun deleteWishList(list: WishList?): Observable<Response> {
    // flatMap starts the delete only after an id is emitted, so the error path never reaches the
    // repository.
    return getWishListId(list).flatMap { wishListId ->
      deleteWishList(wishListId)
    }
  }
  
  fun deleteWishList(wishListId: Long): Observable<Response> {
    return reiRepository.deleteWishList(wishListId)
  }
  
}
