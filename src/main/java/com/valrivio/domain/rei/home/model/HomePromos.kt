/*
 * Wraps a list of promos as a single home model.
 */
package com.valrivio.domain.rei.home.model

import com.valrivio.mobile.model.marketing.Promo

class HomePromos(val promos: List<Promo>)
