/*
 * Turns MMEController's callback-based initiation, signature list update and log sending into
 * Observables. startUpdate flatMaps initiation into a list update for "MW_SIG", so the update is
 * requested only after initiation emits. Both steps run on the background scheduler and are
 * observed on the main thread. messageUrl is computed once when the object initializes. A system
 * property is trimmed, its trailing slashes are removed, and a blank value falls back to the
 * default host before "/v2/mobile/message" is appended. Successful results are discarded, and
 * update failures are logged.
 */
package com.lanvenix.rei.api

import android.app.Application
import android.util.Log
import com.belnevio.InMobileException
import com.belnevio.InMobileStringObjectMapCallback
import com.belnevio.MMEController
import com.belnevio.MMEUtilities
import rx.Observable
import rx.functions.Action1
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Func1
import unnamed.SchedulerProvider
import rx.Subscriber

/**
 * Wraps MMEController callbacks in Observable so that initiation and the signature list update can be
 * chained.
 */
object InMobileClient {
    private var appKey = "YOUR_INMOBILE_APP_KEY"
    private var secretKey = "YOUR_INMOBILE_APP_KEY_SECRET"
    // The "rei.api.host" setting (the stand-in web API) takes the risk server's place, as it does for ApiServices' hosts.
    private var messageUrl = (System.getProperty(ApiServices.API_HOST_PROPERTY)?.trim()?.trimEnd('/')?.takeIf { it.isNotEmpty() }
            ?: "https://risk-api.inauth.com") + "/v2/mobile/message"
    /**
     * File name handed to MMEUtilities.readServerKeysMessage when initiation runs.
     */
    private var serverKeysFile = "server_keys_message_hosted.json"

    /**
     * Nothing happens until subscription, and each subscription calls initiate again.
     */
    private fun initiateObservable(
            application: Application, appKey: String,
            serverKeysFile: String, secretKey: String,
            messageUrl: String): Observable<Map<String?, Any?>?> {
        return Observable.create(MmeInitializeEmitter(application, serverKeysFile, appKey, secretKey, messageUrl))
    }

    /**
     * The constructor takes serverKeysFile before appKey, unlike initiateObservable, so keep
     * positional arguments aligned when editing either one.
     */
    private class MmeInitializeEmitter(private val application: Application, private val serverKeysFile: String, private val appKey: String, private val secretKey: String, private val messageUrl: String) : Observable.OnSubscribe<Map<String?, Any?>?> {
        override fun call(subscriber: Subscriber<in Map<String?, Any?>?>?) {
            // Server keys are read from the file at subscription time, and the outcome comes back
            // only through the callback.
            MMEController.getInstance().initiate(
                    application,
                    appKey,
                    MMEUtilities.readServerKeysMessage(application, serverKeysFile),
                    secretKey,
                    messageUrl,
                    MmeInitializeCallback(subscriber))
        }

        private class MmeInitializeCallback(private val subscriber: Subscriber<in Map<String?, Any?>?>?) : InMobileStringObjectMapCallback {
            override fun onComplete(responseStringObjectMap: Map<String?, Any?>?, exception: InMobileException?) {
                // A null exception means success, and the response map, which may itself be null,
                // is forwarded.
                if (exception == null) {
                    subscriber!!.onNext(responseStringObjectMap)
                } else {
                    subscriber!!.onError(exception)
                }
                subscriber!!.onCompleted()
            }
        }
    }

    private fun requestListUpdate(messageUrl: String): Observable<Map<String?, Any?>?> {
        return Observable.create(ListUpdateEmitter(messageUrl))
    }

    fun getMessageUrl(): String {
        return messageUrl
    }

    private class ListUpdateEmitter(private val messageUrl: String) : Observable.OnSubscribe<Map<String?, Any?>?> {
        override fun call(subscriber: Subscriber<in Map<String?, Any?>?>?) {
            // Requests only the "MW_SIG" list and passes null for the second argument.
            MMEController.getInstance().requestListUpdate(java.util.ArrayList<String?>().also { it.add("MW_SIG") }, null, messageUrl, ListUpdateCallback(subscriber!!))
        }

        private class ListUpdateCallback(private val subscriber: Subscriber<in Map<String?, Any?>?>) : InMobileStringObjectMapCallback {
            override fun onComplete(responseStringObjectMap: Map<String?, Any?>?, exception: InMobileException?) {
                // An already up-to-date signature file is reported through this exception message
                // and is treated as success, so it does not fail the chain.
                if (exception == null || "SIGFILE_UP_TO_DATE_WITH_REMOTE_VERSION" == exception.message) {
                    subscriber.onNext(responseStringObjectMap)
                } else {
                    subscriber.onError(exception)
                }
                subscriber.onCompleted()
            }
        }
    }

    /**
     * Subscribes immediately and does not keep the returned Subscription, so this method offers no
     * way to cancel the update.
     */
    fun startUpdate(application: Application) {
        initiateObservable(
                        application,
                        appKey,
                        serverKeysFile,
                        secretKey,
                        messageUrl)
                .flatMap(RiskUpdateMapper)
                .subscribeOn(SchedulerProvider.background())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        NoOpMapSubscriber,
                        UpdateErrorLogger)
    }

    /**
     * Fire-and-forget: the server's response map is ignored and errors go to SendLogsErrorLogger.
     */
    fun sendLogs(logMessage: String?) {
        Observable.create(SendLogsEmitter(logMessage))
                .subscribeOn(SchedulerProvider.background())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        SendLogsSubscriber,
                        SendLogsErrorLogger)
    }

    private class SendLogsEmitter(private val logMessage: String?) : Observable.OnSubscribe<Map<String?, Any?>?> {
        override fun call(subscriber: Subscriber<in Map<String?, Any?>?>?) {
            // Reads messageUrl through getMessageUrl at subscription time.
            MMEController.getInstance().sendLogs(logMessage, getMessageUrl(), SendLogsCallback(subscriber!!))
        }

        private class SendLogsCallback(private val subscriber: Subscriber<in Map<String?, Any?>?>) : InMobileStringObjectMapCallback {
            override fun onComplete(responseStringObjectMap: Map<String?, Any?>?, exception: InMobileException?) {
                if (exception == null) {
                    subscriber.onNext(responseStringObjectMap)
                }
                else subscriber.onError(exception)

                subscriber.onCompleted()
            }
        }
    }

    private object UpdateErrorLogger : Action1<Throwable> {
        override fun call(throwable: Throwable?) {
            // No separator follows the period, so a "timeout" message logs as "Update
            // failed.timeout". A null throwable would throw here.
            val logMessage = "Update failed." + throwable!!.message
            Log.e("InMobileClient", logMessage, throwable)
        }
    }

    /**
     * Only the failure path of startUpdate produces any output.
     */
    private object NoOpMapSubscriber : Action1<Map<String?, Any?>?> {
        override fun call(newUpdateMap: Map<String?, Any?>?) {}
    }

    private object SendLogsSubscriber : Action1<Map<String?, Any?>?> {
        override fun call(newMap: Map<String?, Any?>?) {}
    }

    private object SendLogsErrorLogger : Action1<Throwable> {
        override fun call(throwable: Throwable?) {
            val logMessage = "Send log failed. " + throwable!!.message
        }
    }

    /**
     * The initiation map is ignored: its arrival alone triggers the list update, and flatMap
     * subscribes to that update's Observable.
     */
    private object RiskUpdateMapper : Func1<Map<String?, Any?>?, Observable<Map<String?, Any?>?>?> {
        override fun call(initiateMap: Map<String?, Any?>?): Observable<Map<String?, Any?>?>? {
            return requestListUpdate(getMessageUrl())
        }
    }
}
