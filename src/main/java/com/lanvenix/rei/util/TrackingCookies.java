/*
 * Copies two analytics visitor identifiers into cookies for the API host. The first getInstance
 * call creates the singleton and starts an asynchronous sync. Both identifiers are fetched
 * together on an I/O thread. On the main thread each one is then written into the process-wide
 * java.net cookie store under both http and https URIs, and into the WebView cookie manager, which
 * is flushed at the end.
 */
package com.lanvenix.rei.util;

import android.annotation.TargetApi;
import android.os.Build;
import android.util.Pair;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.Toast;

import com.lanvenix.rei.ReiApplication;
import com.lanvenix.rei.analytics.AnalyticsTracker;
import com.lanvenix.rei.api.ApiServices;

import java.io.UnsupportedEncodingException;
import java.net.CookieHandler;
import java.net.CookiePolicy;
import java.net.CookieStore;
import java.net.HttpCookie;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.Single;
import org.apache.commons.lang3.StringUtils;

public class TrackingCookies {

  /**
   * Assigned by createInstance before the sync starts, so the asynchronous callback can use it.
   */
  private static TrackingCookies instance;

  @TargetApi(21)
  private static void syncTrackingCookies() {

    // createInstance has already assigned instance, so this returns it rather than recursing. The
    // synchronized lock is reentrant on the same thread.
    getInstance();

    // zip emits only once both identifiers arrive. An error from either goes to the handler, which
    // prints it and shows its message in a long toast.
    Single
        .zip(
            AnalyticsTracker.getAnalyticsVisitorId(),
            AnalyticsTracker.getVisitorId(),
            Pair::new
        )
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(
            (Pair<Object, Object> pair) -> {
              int versionSDK = android.os.Build.VERSION.SDK_INT;
              String s_vi = pair.first.toString();
              String marketingCloudId = pair.second.toString();

              String apiHost = ApiServices.getApiHost();

              // CookieSyncManager is only needed before API 21
              CookieSyncManager sm = null;
              // Below API 21 the sync manager must exist for the sm.sync() call at the end. On
              // later versions sm stays null and flush is used instead.
              if (versionSDK < 21) {
                sm = CookieSyncManager.createInstance(ReiApplication.getInstance());
              }
              CookieManager cm = CookieManager.getInstance();

              if (StringUtils.isNotEmpty(s_vi)) {
                // For example, s_vi abc is stored as [CS]v1|abc[CE] in the java.net store, while
                // the WebView cookie below carries the bare abc.
                String cookie_s_vi = String.format("[CS]v1|%s[CE]", s_vi);
                instance.setCookie("s_vi", cookie_s_vi, apiHost, "/", false);
                instance.setCookie("s_vi", cookie_s_vi, apiHost, "/", true);

                cm.setCookie(apiHost, "s_vi=" + s_vi + "; Domain=.retailer.example; Path=/");
              }

              if (StringUtils.isNotEmpty(marketingCloudId)) {
                String AMCVV_REI_PREF_KEY = "AMCV_YOUR_ADOBE_ORG_ID%40AdobeOrg";
                String cookie_amcv = "";

                // An empty s_vi puts NONE in the MCAID slot. For example, ID M1 gives
                // |MCMID|M1|||||MCAID|NONE, which is URL-encoded to
                // %7CMCMID%7CM1%7C%7C%7C%7C%7CMCAID%7CNONE.
                String s_vi_final = StringUtils.isNotEmpty(s_vi) ? s_vi : "NONE";
                try {
                  String format = "|MCMID|%s|||||MCAID|%s";
                  String template = format;
                  String format1 = String.format(template, marketingCloudId, s_vi_final);
                  cookie_amcv = URLEncoder.encode(format1, "UTF-8");

                  instance.setCookie(AMCVV_REI_PREF_KEY, cookie_amcv, apiHost, "/", false);
                  instance.setCookie(AMCVV_REI_PREF_KEY, cookie_amcv, apiHost, "/", true);


                  cm.setCookie(apiHost, AMCVV_REI_PREF_KEY + "=" + cookie_amcv + "; Domain=.retailer.example; Path=/; Secure");


                } catch (UnsupportedEncodingException e) {
                }
              }


              if (versionSDK >= 21) {
                cm.flush();
              } else {
                sm.sync();
              }
            },
            (Throwable t) -> {
              t.printStackTrace();
              Toast.makeText(ReiApplication.getInstance().getApplicationContext(), t.getMessage(), Toast.LENGTH_LONG).show();
            }
        );


  }

  private TrackingCookies() {
  }

  private URI buildUri(String cookieDomain, String cookiePath, boolean cookieSecure) throws URISyntaxException {
    String scheme = cookieSecure ? "https" : "http";
    return new URI(scheme + "://" + cookieDomain + cookiePath);
  }

  /**
   * When no default handler exists, this installs a new manager as the process-wide default with
   * policy ACCEPT_NONE. That policy filters only cookies from responses, so cookies added to the
   * store directly here are still kept.
   */
  private static CookieStore getCookieStore() {
    java.net.CookieManager manager = (java.net.CookieManager) CookieHandler.getDefault();

    if (manager == null) {
      manager = new java.net.CookieManager();
      manager.setCookiePolicy(CookiePolicy.ACCEPT_NONE);
      CookieHandler.setDefault(manager);
    }
    return manager.getCookieStore();
  }

  public synchronized static TrackingCookies getInstance() {
    if (instance == null) {
      createInstance();
    }
    return instance;
  }

  public static void createInstance() {
    instance = new TrackingCookies();
    syncTrackingCookies();
  }

  /**
   * Deletes only the first cookie with a matching name under the built URI. The secure flag
   * chooses whether the http or https entry is searched.
   */
  public void removeCookie(String cookieName,
                           String cookieDomain,
                           String cookiePath,
                           boolean cookieSecure) {
    try {
      URI uri = buildUri(cookieDomain, cookiePath, cookieSecure);
      CookieStore store = getCookieStore();

      List<HttpCookie> cookies = store.get(uri);
      if (cookies != null) {
        Iterator<HttpCookie> iterator = cookies.iterator();
        while (iterator.hasNext()) {
          HttpCookie cookie = iterator.next();
          if (cookie.getName().equals(cookieName)) {
            store.remove(uri, cookie);
            break;
          }
        }
      }
    } catch (URISyntaxException e) {
      // ignore
    }
  }


  /**
   * The scheme derived from cookieSecure decides which URI the cookie is stored under, which is
   * why the sync writes each cookie twice.
   */
  public void setCookie(String cookieName, String cookieValue,
                        String cookieDomain, String cookiePath, boolean cookieSecure) {
    try {
      URI uri = buildUri(cookieDomain, cookiePath, cookieSecure);

      HttpCookie cookie;

      cookie = new HttpCookie(cookieName, cookieValue);
      cookie.setVersion(0);
      cookie.setDomain(cookieDomain);
      cookie.setPath(cookiePath);
      cookie.setSecure(cookieSecure);

      getCookieStore().add(uri, cookie);

    } catch (URISyntaxException e) {
      // ignore
    }
  }

}
