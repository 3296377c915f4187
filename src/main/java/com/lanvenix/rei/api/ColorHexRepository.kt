package com.lanvenix.rei.api

import rx.functions.Action1
import rx.android.schedulers.AndroidSchedulers
import unnamed.ColorFamilyDataSource
import unnamed.ColorFamilyProvider
import unnamed.SchedulerProvider

/**
 * This repository is responsible for caching a map of color names and their hex codes.
 *
 * When the color map is requested, it is returned from cache without requesting it again.
 */
object ColorHexRepository {
    /**
     * Stays empty until loadColorMap delivers a result, so colorMap returns an empty map before
     * then.
     */
    private var colorHexMap: Map<String, String> = mapOf()
    private val colorSource: ColorFamilyProvider = ColorFamilyDataSource()

    /**
     * Create a hardcoded list of marker color families and their hex codes,
     * used when the request fails.
     */
    private fun createColorMap(): Map<String, String> {
        return LinkedHashMap<String, String>().also {
            it["beige"] = "#DFD4C6"
            it["black"] = "#000000"
            it["blue"] = "#0033E8"
            it["brown"] = "#8A4A0A"
            it["green"] = "#228100"
            it["gray"] = "#808080"
            it["khaki"] = "#969770"
            // Holds four comma-separated hex codes, so consumers must split it rather than parse
            // it as one color.
            it["multi-colored"] = "#F56060,#F1F529,#55E252,#2A7BF4"
            it["orange"] = "#F16414"
            it["pink"] = "#FFB1C1"
            it["purple"] = "#7D009D"
            it["red"] = "#F10000"
            it["white"] = "#FFFFFF"
            it["yellow"] = "#FFF845"
            it["metallic"] = "#BDBDBD"
        }
    }

    /**
     * Retrieves cached colorHexMap mapping color names to hex codes
     */
    val colorMap: Map<String, String>
        get() = colorHexMap

    /**
     * Request ColorFamily data and cache it; on failure the hardcoded map is cached
     */
    fun loadColorMap() {
        // Each call requests the map again. Observing on the main thread means the cache is
        // written only from the main thread.
        colorSource.getColorFamilies()
                .subscribeOn(SchedulerProvider.background())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(ColorMapSubscriber, ColorMapErrorHandler)

    }

    private object ColorMapSubscriber: Action1<Map<String, String>> {
        override fun call(newColorMap: Map<String, String>) {
            colorHexMap = newColorMap
        }
    }

    private object ColorMapErrorHandler: Action1<Throwable> {
        override fun call(throwable: Throwable) {
            // The fallback replaces any map loaded earlier, not just an empty cache.
            colorHexMap = createColorMap()
            throwable.printStackTrace()
        }
    }
}
