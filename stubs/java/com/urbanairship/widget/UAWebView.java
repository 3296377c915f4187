// Stand-in for the Airship push SDK, which no registry here serves: only the members the app calls.
package com.urbanairship.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

import com.urbanairship.richpush.RichPushMessage;

/** A WebView that shows a message-center message (d loads the message body's URL). */
public class UAWebView extends WebView {

    public UAWebView(Context context) {
        super(context);
    }

    public UAWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UAWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** Loads the message's body. */
    public void d(RichPushMessage message) {
        if (message != null && message.getMessageBodyUrl() != null) {
            loadUrl(message.getMessageBodyUrl());
        }
    }
}
