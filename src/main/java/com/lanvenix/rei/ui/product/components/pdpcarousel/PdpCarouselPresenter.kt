/*
 * Builds the product carousel by zipping the product images, filtered by the chosen color and
 * size, with the product's YouTube videos. The result goes to the view on the main thread, or an
 * error does if either source fails. The last size, color and index are stored, so loadProduct can
 * reload with them. Videos are fetched once and then reused.
 */
package com.lanvenix.rei.ui.product.components.pdpcarousel

import com.valrivio.mobile.model.product.ProductVideo
import com.lanvenix.rei.model.product.ProductDetails
import com.lanvenix.rei.util.ErrorParsing
import rx.functions.Action1
import rx.android.schedulers.AndroidSchedulers
import rx.Observable
import unnamed.ProductRepository
import unnamed.ProductRepositoryImpl
import rx.functions.Func2
import rx.functions.Func1
import unnamed.SchedulerProvider

class PdpCarouselPresenter @JvmOverloads constructor(
    val view: ProductCarouselView, 
    private val pdpInteractor: ProductRepository = ProductRepositoryImpl()
) : CarouselPresenter {

    private var medias: List<MediaItem> = emptyList()
    private var selectedIndex = 0
    private var selectedColor: String? = null
    private var selectedSize: String? = null
    private var currentVideos: List<MediaItem.VideoItem>? = null

    /**
     * Reuses the previous size and color. Before any selection both are null, and null keeps every
     * image.
     */
    override fun loadProduct(productDetails: ProductDetails, selectedIndex: Int) {
        this.selectedIndex = selectedIndex
        loadProductWithSelection(productDetails, selectedSize, selectedColor, selectedIndex)
    }

    override fun loadProductWithSelection(
        productDetails: ProductDetails,
        size: String?,
        color: String?,
        selectedIndex: Int
    ) {
        this.selectedColor = color
        this.selectedSize = size
        this.selectedIndex = selectedIndex

        val photosApiCall = buildPhotoItems(productDetails, color, size)

        val videosApiCall = loadVideos(productDetails.getSku())
        Observable
            .zip(photosApiCall, videosApiCall, Func2<List<MediaItem.PhotoItem>, List<MediaItem.VideoItem>, java.util.ArrayList<MediaItem>> { photos, videos ->
                val medias = ArrayList<MediaItem>()
                medias.addAll(photos)

                // Videos are placed right after the first photo when there is more than one photo
                if (medias.size > 1) {
                    // Example: photos P1, P2, P3 and video V1 give P1, V1, P2, P3.
                    medias.addAll(1, videos)
                } else {
                    // With one photo the videos follow it; with no photos the list holds only
                    // videos.
                    medias.addAll(videos)
                }
                medias
            })
            .subscribeOn(SchedulerProvider.background())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(  { medias ->
                this.medias = medias
                // An index past the end, such as 4 for three items, falls back to 0. An empty list
                // also gives 0.
                if (this.selectedIndex >= this.medias.size) {
                    this.selectedIndex = 0
                }
                view.showMedia(this.medias, this.selectedIndex)
                } , { throwable -> view.showError(ErrorParsing.parse(throwable)) })
    }

    private fun buildPhotoItems(productDetails: ProductDetails, selectedColor: String?, selectedSize: String?):
            Observable<List<MediaItem.PhotoItem>> =
        Observable
            .just(productDetails)
            .map( Func1<ProductDetails, List<MediaItem.PhotoItem>>{ product ->
                product.images.filter {
                    // A null color keeps every image; otherwise only images of exactly that color
                    // remain.
                    it.color == selectedColor || selectedColor == null
                }.filter { media ->
                    selectedSize == null || product.variations.any {
                        // With a size set, an image stays only if some variation has that size in
                        // the image's own color. For example, a red image stays for size M only
                        // when a red M variation exists.
                        it.sizeLabel == selectedSize && it.colorLabel == media.color
                    }
                }.map {
                    MediaItem.PhotoItem(it.mediaId, selectedColor,  selectedSize)
                }

            } )

    private fun loadVideos(productSku: String): Observable<List<MediaItem.VideoItem>> {
        // Once doOnNext has stored the first emission, later calls return that stored list without
        // asking the repository again.
        if (currentVideos == null) {
            // Only videos whose source name is youtube, in any letter case, are kept. Each one
            // becomes a VideoItem with its hero image as the thumbnail.
            return pdpInteractor
                .getProductVideos(productSku)
                .map(Func1<List<ProductVideo>, List<ProductVideo>>{videos -> videos.filter{it.videoSource.sourceName.equals("youtube", true) }})
                .map ( Func1 <List<ProductVideo>, List<MediaItem.VideoItem>> { videos ->
                    videos.map( {  MediaItem.VideoItem(it.url, it.videoSource.sourceName, it.heroImageUrl, it.embedCode) } ) })
                .doOnNext(Action1<List<MediaItem.VideoItem>>{ videos -> currentVideos = videos })
        } else {
            return Observable.just<List<MediaItem.VideoItem>>(currentVideos!!)
        }
    }
}
