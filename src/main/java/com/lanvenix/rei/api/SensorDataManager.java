/*
 * Singleton that adds request headers and exposes the string returned by a.a() as an Observable.
 * addRequestedWithHeader and addSensorHeader each set their header only when it is missing or
 * blank. initialize passes the Application to a.b and sets the level through a.c.
 */
package com.lanvenix.rei.api;

import android.app.Application;

import com.akamai.botman.a;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import unnamed.DataSubscriber;
import unnamed.Callback2;
import unnamed.HttpRequest;
import org.apache.commons.lang3.StringUtils;

public class SensorDataManager {
    /**
     * volatile makes the double-checked locking in getInstance publish a fully constructed
     * instance.
     */
    private static volatile SensorDataManager instance;

    private SensorDataManager() {}

    public static SensorDataManager getInstance() {
        if (instance == null) {
            synchronized(SensorDataManager.class) {
                if (instance == null) {
                    instance = new SensorDataManager();
                }
            }
        }

        return instance;
    }

    private void emitSensorData(final rx.Subscriber<? super String> emitter) {
        // a.a() runs synchronously here, before the timeout is applied; any error reaching the
        // subscriber is replaced by one fixed message.
        final String generatedSensorData = a.a();
        Observable.just(generatedSensorData).timeout(10L, TimeUnit.SECONDS).subscribe(
                s -> emitter.onNext(s),
                throwable -> emitter.onError(new Throwable("Something went wrong. Please try again!")),
                () -> emitter.onCompleted()
        );
    }

    public void addRequestedWithHeader(Callback2<?> request) {
        if (request != null && StringUtils.isBlank(request.getHeader("X-Requested-With"))) {
            request.addHeader("X-Requested-With", "Retailer-Android");
        }
    }

    public void addSensorHeader(HttpRequest request) {
        if (request != null && StringUtils.isBlank(request.getHeader("X-acf-sensor-data"))) {
            String sensorData = a.a();
            request.addHeader("X-acf-sensor-data", sensorData);
        }
    }

    public Observable<String> sensorDataObservable() {
        // Each subscription calls emitSensorData again, so every subscriber gets a newly fetched
        // value.
        return Observable.create(emitter -> emitSensorData(emitter));
    }

    public void initialize(Application application) {
        a.b(application);
        setBotmanLogLevel(4);
    }

    public void setBotmanLogLevel(int level) {
        a.c(level);
    }
}
