package com.lanvenix.http;

/** Told by {@link HttpManager} when its service connects, starts and stops. */
public interface IHttpManagerDelegate {

	void onHttpManagerServiceConnect();

	void onHttpManagerServiceStart();

	void onHttpManagerServiceStop();
}
