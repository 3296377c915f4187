/*
 * Models home navigation entries as a closed set of three kinds, each with a name, icon resource
 * and analytics tag.
 */
package com.valrivio.domain.rei.home.model

sealed class HomeNavigationItem {
    abstract val name: String
    abstract val icon: Int
    abstract val analyticsTag: String

    /**
     * The category id may be null, and outlet marks an outlet category.
     */
    data class Category(
            override val name: String,
            override val icon: Int,
            val id: String?,
            val outlet: Boolean,
            override val analyticsTag: String
    ) : HomeNavigationItem()

    /**
     * Unlike Category, Search keeps its outlet flag private, so callers cannot read it.
     */
    data class Search(
            override val name: String,
            override val icon: Int,
            val query: String,
            private val outlet: Boolean,
            override val analyticsTag: String
    ) : HomeNavigationItem()

    data class Brands(
            override val name: String,
            override val icon: Int,
            override val analyticsTag: String
    ) : HomeNavigationItem()
}
