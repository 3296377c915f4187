/*
 * Supplies an Order together with its PaymentMethod for callers needing both.
 */
package com.lanvenix.rei.ui;

import com.lanvenix.rei.model.checkout.Order;
import com.lanvenix.rei.model.checkout.PaymentMethod;

public interface OrderPaymentSource {

	PaymentMethod getPaymentMethod();
	Order getOrder();
}
