package com.lanvenix.rei.ui.util.view.coupon

import com.valrivio.mobile.model.checkout.Coupon

/**
 * The coupon presenter AddCouponView creates: validates the code, applies it to the order and
 * reports the result to the view, through [CouponPresenter2]'s request chain.
 */
class CouponPresenterImpl(view: CouponView?, orderId: String, coupon: Coupon?) :
    CouponPresenter by CouponPresenter2(view, orderId, coupon)
