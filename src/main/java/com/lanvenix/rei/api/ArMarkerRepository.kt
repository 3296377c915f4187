/*
 * Supplies AR marker images as maps from a key to a decoded Bitmap, either from two bundled assets
 * or from a network pipeline. The network pipeline fetches a JSON marker catalog and flattens
 * every marker list into URLs with the host filled in. It then emits one single-entry map per
 * downloaded image, while the asset path emits one map holding both images at once.
 * getMarkerRequest picks the path from useCache. The network work runs on the image-loading
 * scheduler and results arrive on the main thread.
 */
package com.lanvenix.rei.api

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.google.gson.Gson
import com.valrivio.mobile.model.ARMarker.ARMarkerList
import com.lanvenix.rei.ReiApplication
import com.lanvenix.rei.ui.arView.REIArFragment
import java.net.URL
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import com.google.gson.reflect.TypeToken
import rx.functions.Func1
import unnamed.SchedulerProvider
import rx.Subscriber
import unnamed.UrlBuilder
import unnamed.readUrlBytes

class ArMarkerRepository {
    private var useCache = false
    /**
     * Built once per repository, but Observable.create makes it cold, so each new subscriber
     * triggers a fresh catalog fetch and fresh downloads.
     */
    private val markerRequest: Observable<Map<String?, Bitmap?>?> =
            Observable.create(MarkerMapSource)
            .map(MarkerUrlMapper)
            .flatMap(ListToObservable)
            .map(UrlBitmapLoader)
            .subscribeOn(SchedulerProvider.imageLoading())
            .observeOn(AndroidSchedulers.mainThread())

    private object AssetImageLoader : Observable.OnSubscribe<Map<String?, Bitmap?>?> {
        override fun call(subscriber: Subscriber<in Map<String?, Bitmap?>?>) {
            val imageMap: MutableMap<String?, Bitmap?> = LinkedHashMap()

            // The asset file name doubles as the map key, and `use` closes the stream once
            // decoding finishes.
            ReiApplication.getInstance().applicationContext.assets.open(REIArFragment.IMAGE_COMPARISION.TENT.pair.first).use { inputStream -> imageMap[REIArFragment.IMAGE_COMPARISION.TENT.pair.first] = BitmapFactory.decodeStream(inputStream) }

            ReiApplication.getInstance().applicationContext.assets.open(REIArFragment.IMAGE_COMPARISION.LABOR_DAY_COVER.pair.first).use { inputStream -> imageMap[REIArFragment.IMAGE_COMPARISION.LABOR_DAY_COVER.pair.first] = BitmapFactory.decodeStream(inputStream) }

            // Exactly one map is emitted, in insertion order with TENT before LABOR_DAY_COVER, and
            // then the stream completes.
            subscriber.onNext(imageMap)
            subscriber.onCompleted()
        }
    }

    private fun createAssetBitmapObservable(): Observable<Map<String?, Bitmap?>?> {
        return Observable.create(AssetImageLoader)
    }

    /**
     * Reads the body as UTF-8 and strips backslash-t and backslash-n escape sequences and every
     * space before Gson parses it. Spaces inside string values are lost too, so "a b" becomes
     * "ab".
     */
    private fun fetchMarkerMap(): Map<String?, ARMarkerList?> {
        val url = URL(UrlBuilder.buildUrl("ARMarkers"))

        val markerJsonString = url.readUrlBytes()?.toString(Charsets.UTF_8)
        val formattedJsonMarkers = markerJsonString?.replace("\\t", "")?.replace("\\n", "")?.replace(" ", "")

        return Gson().fromJson(formattedJsonMarkers, MarkerMapTypeToken().getType())
    }

    fun getMarkerRequest(): Observable<Map<String?, Bitmap?>?> {
        return if(useCache) markerRequest
        else createAssetBitmapObservable()
    }

    private object MarkerMapSource : Observable.OnSubscribe<Map<String?, ARMarkerList?>?> {
        override fun call(subscriber: Subscriber<in Map<String?, ARMarkerList?>?>) {
            try {
                // A new repository instance is built only to reach the private fetch method,
                // because this object has no outer instance. Any parse or network exception
                // becomes onError.
                val markers: Map<String?, ARMarkerList?> = ArMarkerRepository().fetchMarkerMap()
                subscriber.onNext(markers)
                subscriber.onCompleted()
            }
            catch (e: Exception) {
                subscriber.onError(e)
            }
        }
    }

    private object MarkerUrlMapper : Func1<Map<String?, ARMarkerList?>?, ArrayList<String?>?> {
        override fun call(markerMap: Map<String?, ARMarkerList?>?): ArrayList<String?>? {
            val urlArray = ArrayList<String?>()

            // Flattens all lists in key order and substitutes the literal ${host} text. For
            // example, "${host}/a.png" becomes the API host followed by "/a.png". A null map or
            // null list value throws through !!.
            for(key in markerMap!!.keys) {
                markerMap[key]!!.markers.forEach {
                    urlArray.add(it.replace("\${host}", ApiServices.getApiHost()))
                }
            }

            return urlArray
        }
    }

    private object ListToObservable : Func1<ArrayList<String?>?, Observable<String?>?> {
        override fun call(markerUrls: ArrayList<String?>?): Observable<String?>? {
            // Emits each URL separately, so the following map step runs once per URL.
            return Observable.from(markerUrls)
        }
    }

    private object UrlBitmapLoader : Func1<String?, Map<String?, Bitmap?>?> {
        override fun call(urlString: String?): Map<String?, Bitmap?>? {
            try{
                // Any failure, such as a malformed URL or an I/O error, returns null instead of an
                // error, so the stream continues and emits a null item.
                val url = URL(urlString)
                val urlBitmap = HashMap<String?, Bitmap?>()
                val bmp = url.openConnection().getInputStream().use { BitmapFactory.decodeStream(it) }
                urlBitmap[urlString] = bmp
                return urlBitmap
            }
            catch (e: Exception) {
                return null
            }
        }
    }

    /**
     * The anonymous subclass captures the generic type, so Gson builds a HashMap whose values are
     * ARMarkerList objects.
     */
    class MarkerMapTypeToken: TypeToken<HashMap<String?, ARMarkerList?>?>()
}
