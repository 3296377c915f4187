package com.valrivio.domain.rei.cart.model

/**
 * Outcome of moving a saved item into the cart for pickup at a store: the id of the cart item
 * that now holds it.
 */
class MoveToCartResult(val itemId: Int)
