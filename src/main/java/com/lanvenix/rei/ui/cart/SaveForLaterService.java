/*
 * Provides one shared instance, created lazily under a lock so concurrent first calls do not
 * create two. fetchSaveForLaterList requests one page by offset and page size, does the work on a
 * background scheduler and delivers results on the main thread.
 */
package com.lanvenix.rei.ui.cart;

import com.valrivio.mobile.model.saveforlater.SaveForLaterList;
import com.lanvenix.rei.api.ApiServices;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import unnamed.SchedulerProvider;

public class SaveForLaterService {

  private static SaveForLaterService instance;

  public static synchronized SaveForLaterService getInstance() {
    if (instance == null) {
      instance = new SaveForLaterService();
    }
    return instance;
  }

  public void reset() {

  }

  public Observable<SaveForLaterList> fetchSaveForLaterList(int offset, int sflPageSize) {
    return ApiServices.getReviewService()
        .getSaveForLaterList(offset, sflPageSize)
        .subscribeOn(SchedulerProvider.background())
        .observeOn(AndroidSchedulers.mainThread());
  }
}
