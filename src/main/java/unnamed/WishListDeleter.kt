package unnamed

import rx.Observable as o20

import com.lanvenix.rei.model.WishList
import retrofit.client.Response

interface WishListDeleter {
  /**
   * Accepts a null list, so the implementation decides how to report it.
   */
  fun deleteWishList(list: WishList?): o20<Response>
}
