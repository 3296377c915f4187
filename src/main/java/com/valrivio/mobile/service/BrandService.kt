/*
 * Retrofit interface with one GET that fetches the brand-list content document and asks for
 * version 1 JSON.
 */
package com.valrivio.mobile.service

import com.valrivio.mobile.model.brand.BrandResponse

import retrofit.http.GET
import retrofit.http.Headers

import rx.Observable

interface BrandService {
    @GET("/cms/contents?key=/content/documents/hippocms/content/mobile-app/brand-list")
    @Headers("Accept: application/json;v=1")
    fun getBrandList():Observable<BrandResponse>
}
