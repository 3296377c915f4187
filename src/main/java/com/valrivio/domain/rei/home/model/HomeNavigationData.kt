/*
 * Wraps a list of home navigation items in one value.
 */
package com.valrivio.domain.rei.home.model

data class HomeNavigationData(val items: List<HomeNavigationItem>)
