/*
 * Sorts fragment classes into groups (cart or store, browsing, product details, home) by exact
 * `Class` equality, and tints drawables and menu icons. Every check compares with `==`, so a
 * subclass of a listed fragment never matches. All helpers sit in the companion object, and
 * `tintMenu` tints each item icon through `tintDrawable`.
 */
package com.lanvenix.rei.ui.util

import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.view.Menu
import androidx.core.graphics.drawable.DrawableCompat
import com.lanvenix.rei.ui.ReiFragment
import com.lanvenix.rei.ui.account.personalization.PreferredStoreSettingsFragment
import com.lanvenix.rei.ui.account.personalization.findInStore.FindInStoreFragment
import com.lanvenix.rei.ui.cart.CartFragment
import com.lanvenix.rei.ui.giftcard.GiftCardFragment
import com.lanvenix.rei.ui.home.HomeFragment
import com.lanvenix.rei.ui.product.ProductDetailsFragment
import com.lanvenix.rei.ui.product.ProductFindInStoresFragment
import com.lanvenix.rei.ui.product.components.photoandvideo.PhotoAndVideoViewerFragment
import com.lanvenix.rei.ui.search.CategoriesFragment
import com.lanvenix.rei.ui.search.SearchProductFragment
import com.lanvenix.rei.ui.store.StoreLocatorFragment
import com.lanvenix.rei.ui.store.StorePickupFragment
import com.lanvenix.rei.ui.store.rental.RentalStoreListFragment

class FragmentClassChecks {

    companion object {

        @JvmStatic
        fun isCartOrStoreFragment(reiFragmentClass: Class<out ReiFragment>): Boolean {
            // Returns true only for an exact match with one of the listed classes; the `||` chain
            // stops at the first match.
            return reiFragmentClass == CartFragment::class.java
                    || reiFragmentClass == GiftCardFragment::class.java
                    || reiFragmentClass == RentalStoreListFragment::class.java
                    || reiFragmentClass == ProductFindInStoresFragment::class.java
                    || reiFragmentClass == FindInStoreFragment::class.java
                    || reiFragmentClass == PreferredStoreSettingsFragment::class.java
                    || reiFragmentClass == StoreLocatorFragment::class.java
                    || reiFragmentClass == StorePickupFragment::class.java
        }

        @JvmStatic
        fun isProductDetailsFragment(reiFragmentClass: Class<out ReiFragment>): Boolean {
            return reiFragmentClass == ProductDetailsFragment::class.java
        }

        @JvmStatic
        fun isBrowsingFragment(reiFragmentClass: Class<out ReiFragment>): Boolean {
            // `ProductDetailsFragment` is listed here too, so any class for which
            // `isProductDetailsFragment` is true is also a browsing fragment.
            return reiFragmentClass == HomeFragment::class.java
                    || reiFragmentClass == SearchProductFragment::class.java
                    || reiFragmentClass == ProductDetailsFragment::class.java
                    || reiFragmentClass == PhotoAndVideoViewerFragment::class.java
                    || reiFragmentClass == CategoriesFragment::class.java
        }

        @JvmStatic
        fun isHomeFragment(reiFragmentClass: Class<out ReiFragment>): Boolean {
            return reiFragmentClass == HomeFragment::class.java
        }

        @JvmStatic
        fun tintDrawable(drawable: Drawable, color: Int): Drawable {
            // Clears any earlier filter, then applies `SRC_IN` so the drawable keeps its alpha
            // shape but takes `color` everywhere it is opaque.
            drawable.clearColorFilter()
            drawable.setColorFilter(color, PorterDuff.Mode.SRC_IN)
            drawable.invalidateSelf()

            // The returned drawable is a wrapped, mutated one with the same tint, while the
            // argument itself also keeps the color filter set above.
            val icon = DrawableCompat.wrap(drawable).mutate()
            DrawableCompat.setTint(icon, color)
            return icon
        }

        fun tintMenu(menu: Menu, color: Int) {
            // An empty menu runs no iterations; null items and items without an icon are skipped,
            // and the tinted drawable returned is discarded.
            for (i in 0 until menu.size()) {
                val item = menu.getItem(i)
                if (item != null) {
                    item.icon?.let { tintDrawable(it, color) }
                }
            }
        }
    }
}
