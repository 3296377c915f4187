package com.valrivio.domain.rei.home.model

/**
 * The marketing data the home screen shows: the promos that the home content repository loads.
 */
typealias HomeMarketingData = HomePromos
