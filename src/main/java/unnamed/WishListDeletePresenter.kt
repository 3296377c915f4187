package unnamed

import com.lanvenix.rei.model.WishList

/**
 * Deletes wish lists; release ends work with the view.
 */
interface WishListDeletePresenter {
    /**
     * Deletes the given wish list
     */
    fun deleteWishList(wishList: WishList)

    /**
     * Clean up any observables
     */
    fun release()
}
