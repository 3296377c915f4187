package com.lanvenix.http;

/** Told when a web service it observes (see {@link WebServiceContext#addObserver}) changes status. */
public interface IWebServiceObserver {

	void onWebServiceChangedStatus(WebService service);
}
