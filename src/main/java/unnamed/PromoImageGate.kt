/*
 * Turns a HomePromos into an Observable that emits it once Glide has either loaded or failed to
 * load the image of its first promo. Callers that use it in flatMap therefore get the promos only
 * after that image request settles. With no promos it emits at once through Observable.just.
 */
package unnamed

import rx.Subscriber

import rx.Observable

import android.graphics.drawable.Drawable
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.valrivio.domain.rei.home.model.HomePromos
import com.lanvenix.rei.ReiApplication
import rx.functions.Func1

// Emits the promos once the first promo's image has loaded or failed to load
object PromoImageGate : Func1<HomePromos, Observable<HomePromos>> {
    override fun call(result: HomePromos): Observable<HomePromos> =
            result.promos.firstOrNull()?.let {
                // Observable.create defers the work: no image request starts until something
                // subscribes, and each subscription starts its own preload.
                Observable.create(object : Observable.OnSubscribe<HomePromos> {
                    override fun call(s: Subscriber<in HomePromos>) {

                        // Emits the promos and then completes. Both listener callbacks end here,
                        // so a failed image still lets the promos through.
                        fun notifyReady() {
                            s.onNext(result)
                            s.onCompleted()
                        }

                        // With the application context, the request is not tied to any activity's
                        // lifecycle.
                        val request = Glide.with(ReiApplication.getInstance())
                                .load(UrlBuilder.build("imageBase", "imagePath", it.imagePath))
                        request.listener(object : RequestListener<Drawable> {
                            override fun onResourceReady(resource: Drawable, model: Any, target: Target<Drawable>, dataSource: DataSource, isFirstResource: Boolean): Boolean {
                                notifyReady()
                                // Returning false leaves the event unconsumed, so Glide still
                                // carries on with its own handling of the result.
                                return false
                            }

                            override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>, isFirstResource: Boolean): Boolean {
                                notifyReady()
                                return false
                            }
                        })
                        // preload loads the image with no view attached, and only the first
                        // promo's image is requested here.
                        request.preload()
                    }
                })
            } ?: Observable.just(result)
}
