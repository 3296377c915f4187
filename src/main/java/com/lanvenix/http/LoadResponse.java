/*
 * Carries the outcome of one LoadRequest and hands it to the request's delegates. A response holds
 * one of three things: an HTTP status with raw Data, an Error, or an already converted object.
 * deliver() picks the callback from that state, converting the data through the request's
 * converter on first need, and posts the call to HttpManagerService's main-thread handler.
 * deliverToAll() walks the request's delegate records under the request's monitor and can prune
 * them as it goes.
 */
package com.lanvenix.http;

import android.util.Log;

class LoadResponse {
	/**
	 * Set after the first convert() call, even when the converter threw, so the converter runs at
	 * most once and a failure is kept rather than retried.
	 */
	boolean converted=false;

	private LoadRequest loadRequest;

	int httpStatus;
	Data data;
	Error error;

	LoadResponse(LoadRequest loadRequest, int httpStatus, Data data) {

		this.loadRequest=loadRequest;
		this.httpStatus=httpStatus;
		this.data=data;
	}

	/**
	 * Status defaults to 200 here; the Error constructor leaves it at 0 and data null.
	 */
	LoadResponse(LoadRequest loadRequest, Data data) {

		this.loadRequest=loadRequest;
		this.httpStatus=200;
		this.data=data;
	}

	LoadResponse(LoadRequest loadRequest, Error error) {

		this.loadRequest=loadRequest;
		this.error=error;
	}

	/**
	 * converted stays false, but deliver() never calls convert() because convertedResponse is
	 * already non-null; data stays null, so the service receives null headers and cookies.
	 */
	LoadResponse(LoadRequest loadRequest, Object convertedResponse) {

		this.loadRequest=loadRequest;
		this.convertedResponse=convertedResponse;
	}

	boolean isError() {

		return (error!=null) ;
	}


	/**
	 * Converter output, or the Error built in convert() when it throws; deliver() routes an Error
	 * found here to requestFailed instead of requestReceivedResponse.
	 */
	Object convertedResponse;


	public void convert(IDataConverter<?> converter) {

		if (!converted) {

			try {

				convertedResponse=converter.convert(data);
			}
			catch(Exception e) {

				// Code 113 marks a conversion failure, and the caught exception is passed along
				// with it.
				convertedResponse=new Error("HttpManagerErrorDomain", 113, "Conversion error", e);
			}
			converted=true;
		}
	}

	void deliverToAll(boolean removeAfterDelivering) {

		synchronized(loadRequest) {

			// Walks backwards so removing index i does not shift the records still to be visited.
			for(int i=loadRequest.delegateRecords.size()-1; i>=0; i--) {

				DelegateRecord dr=loadRequest.delegateRecords.get(i);
				deliver(dr);

				if (removeAfterDelivering) {

					loadRequest.delegateRecords.remove(i);
				}
			}
		}
	}

	void deliver(final DelegateRecord record) {

		if (record.delegate==null) {

			return;
		}

		// Prefetch records are skipped before posting and again inside each runnable, where
		// cancellation is also checked under the record's monitor on the main thread.
		if (record.loadGroup!=null && record.loadGroup.isPrefetch()) {

			return; // do not notify if we are a prefetch record
		}

		if (error!=null) {

			HttpManagerService.instance.mainThreadHandler.post(new Runnable() {

				@Override
				public void run() {

					synchronized(record) {

						try {
							if (!record.cancelled) {

								if (record.loadGroup!=null && record.loadGroup.isPrefetch()) {

									return; // do not notify if we are a prefetch request
								}

								record.delegate.requestFailed(loadRequest.requestId, error);
							}
						}
						catch (Throwable e) {
							// Delegate exceptions are caught and logged here, so they do not
							// propagate out of the posted runnable.
							Log.e("HttpManager", "Caught exception while executing a callback: "+e.toString(), e);
						}
					}
				}
			});
		}
		else {

			if (data==null && convertedResponse==null) { // without an error there must be data or a converted response

				throw new RuntimeException("Shouldn't be here");
			}

			if (convertedResponse==null) {

				// Converts lazily on first delivery; later deliveries of the same response reuse
				// the stored result.
				convert(loadRequest.converter);
			}

			final Object result=convertedResponse;

			if (result instanceof Error) {

				HttpManagerService.instance.mainThreadHandler.post(new Runnable() {

					@Override
					public void run() {

						synchronized(record) {

							try {
								if (!record.cancelled) {

									if (record.loadGroup!=null && record.loadGroup.isPrefetch()) {

										return; // do not notify if we are a prefetch request
									}

									record.delegate.requestFailed(loadRequest.requestId, (Error)result);
								}
							}
							catch (Throwable e) {
								Log.e("HttpManager", "Caught exception while executing a callback: "+e.toString(), e);
							}
						}
					}
				});
			}
			else {

				HttpManagerService.instance.mainThreadHandler.post(new Runnable() {

					@Override
					public void run() {

						synchronized(record) {

							try {
								if (!record.cancelled) {

									if (record.loadGroup!=null && record.loadGroup.isPrefetch()) {

										return; // do not notify if we are a prefetch request
									}

									// The request's own service also gets the status, headers and
									// cookies; headers and cookies are null when the response was
									// built from a converted object without data.
									if (record.delegate==loadRequest.service) {

										loadRequest.service.requestReceivedResponse(
												httpStatus,
												data,
												result,
												data == null ? null : data.getHeaders(),
												data == null ? null : data.getCookies()
										);
									}
									else {

										record.delegate.requestReceivedResponse(loadRequest.requestId, data, result);
									}
								}
							}
							catch (Throwable e) {
								Log.e("HttpManager", "Caught exception while executing a callback: "+e.toString(), e);
							}
						}
					}
				});
			}
		}
	}
}
