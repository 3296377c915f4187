/*
 * Supplies the brand list as an Observable and keeps it in memory after the first successful
 * fetch. On a cache miss, the repository response is decoded by Gson in two steps: first into a
 * ContentBrand, then its template field into an array of Template, and each template becomes a
 * Brand. Any error in the fetch or parsing yields a built-in list instead. That list is not
 * stored, so the next call tries the repository again.
 */
package com.lanvenix.rei.api

import com.valrivio.mobile.model.brand.ContentBrand
import com.valrivio.mobile.model.brand.Template
import com.valrivio.mobile.model.nav.Brand
import com.lanvenix.rei.ReiApplication

import rx.Observable
import unnamed.DefaultReiRepository
import unnamed.ReiRepository

object BrandManager {

    /**
     * An empty list means not loaded, so a successful fetch that returns no templates leaves this
     * empty and every later call fetches again.
     */
    private var currentBrands: List<Brand> = emptyList()
    private val reiRepository: ReiRepository by lazy { DefaultReiRepository() }

    fun getBrands(): Observable<List<Brand>> =
        if (currentBrands.isNotEmpty()) Observable.just(currentBrands)
        else reiRepository.getBrands()
            .map { brandResponse ->
                val gson = ReiApplication.gson
                val contentBrand = gson.fromJson(brandResponse.data, ContentBrand::class.java)
                // The template value is parsed as a JSON array of Template; malformed JSON throws
                // here and is handled by onErrorReturn.
                gson.fromJson(contentBrand.template, Array<Template>::class.java).asList()
            }
            .map { templates ->
                templates.map { template ->
                    with(Brand()) {
                        // Only the title and id are copied; any other Template data is dropped.
                        label = template.title
                        id = template.id
                        this
                    }
                }.toList()
            }
            .doOnNext { brands -> currentBrands = brands }
            // Fall back to the built-in brand list when the remote list cannot be loaded
            .onErrorReturn { getStaticBrands() }

    /**
     * Sixteen fixed entries, used only as the error fallback; each id is the label lowercased,
     * hyphenated at spaces and stripped of apostrophes.
     */
    private fun getStaticBrands() = listOf(
            Brand().apply {
                label = "REI Co-op"
                id = "rei-co-op"
            },
            Brand().apply {
                label = "Patagonia"
                id = "patagonia"
            },
            Brand().apply {
                label = "Smartwool"
                id = "smartwool"
            },
            Brand().apply {
                label = "The North Face"
                id = "the-north-face"
            },
            Brand().apply {
                label = "Hydro Flask"
                id = "hydro-flask"
            },
            Brand().apply {
                label = "Columbia"
                id = "columbia"
            },
            Brand().apply {
                label = "Arc'teryx"
                id = "arcteryx"
            },
            Brand().apply {
                label = "KUHL"
                id = "kuhl"
            },
            Brand().apply {
                label = "Black Diamond"
                id = "black-diamond"
            },
            Brand().apply {
                label = "prAna"
                id = "prana"
            },
            Brand().apply {
                label = "Outdoor Research"
                id = "outdoor-research"
            },
            Brand().apply {
                label = "Salomon"
                id = "salomon"
            },
            Brand().apply {
                label = "Osprey"
                id = "osprey"
            },
            Brand().apply {
                label = "Marmot"
                id = "marmot"
            },
            Brand().apply {
                label = "Merrell"
                id = "merrell"
            },
            Brand().apply {
                label = "Mountain Hardwear"
                id = "mountain-hardwear"
            }

    )


}
