package com.lanvenix.rei.model.checkout;

import com.valrivio.mobile.model.user.UserAccount;

/**
 * Pairs an order with a user account. The order type is com.valrivio.mobile.model.checkout.Order, not
 * the Order in this package.
 */
public class OrderAccountResult {

	private com.valrivio.mobile.model.checkout.Order mOrder;
	private UserAccount mAccount;

	public OrderAccountResult(com.valrivio.mobile.model.checkout.Order _Order, UserAccount _Account) {
		mOrder = _Order;
		mAccount = _Account;
	}

	public UserAccount getAccount() {
		return mAccount;
	}

	public com.valrivio.mobile.model.checkout.Order getOrder() {
		return mOrder;
	}

	public void setAccount(UserAccount _Account) {
		mAccount = _Account;
	}

	public void setOrder(com.valrivio.mobile.model.checkout.Order _Order) {
		mOrder = _Order;
	}

}
