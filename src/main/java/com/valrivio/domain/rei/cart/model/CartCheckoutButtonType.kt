/*
 * Maps a content string to a checkout button type; an unmatched string such as "red" yields BLUE.
 */
package com.valrivio.domain.rei.cart.model

enum class CartCheckoutButtonType(val content: String) {
    BLUE("blue"),
    GREEN("green");

    companion object {
        private val typesByContent = CartCheckoutButtonType.values().associateBy(CartCheckoutButtonType::content)

        fun fromContent(content: String) = typesByContent[content] ?: BLUE
    }
}
