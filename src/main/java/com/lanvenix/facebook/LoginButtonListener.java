/*
 * Click handler that toggles a Facebook session: a valid session is logged out asynchronously,
 * otherwise the authorize dialog opens with the stored app ID and permissions. Inner listeners
 * keep SessionStore in step, clearing it after logout and saving the session after login.
 */
package com.lanvenix.facebook;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.facebook.android.AsyncFacebookRunner;
import com.facebook.android.Facebook;

public final class LoginButtonListener implements View.OnClickListener {

    //Facebook Stuff
    private final String[] mPermissions;
    private final String mAppID;
    private final Facebook mFb;
    private final Context mContext;
    
	public LoginButtonListener(Context context, final Facebook facebook, String appID, String[] permissions)
	{
		mContext = context;
		mFb = facebook;
		mPermissions = permissions;
		mAppID = appID;
	}
	
	@Override
    public void onClick(final View view) {
        if (mFb.isSessionValid()) {
			AsyncFacebookRunner asyncRunner = new AsyncFacebookRunner(mFb);
			// Logout runs on AsyncFacebookRunner, so the store is cleared later in
			// LogoutRequestListener.onComplete, not before onClick returns.
			asyncRunner.logout(view.getContext(), new LogoutRequestListener());
        } else {
        	mFb.authorize(view.getContext(), mAppID, mPermissions,
					new LoginDialogListener());
        }
    }
	
	/* **********************************
	 * PRIVATE CLASSES FOR LOGGING IN *
	 * **********************************/
    
    //The Loggout Listener
    private class LogoutRequestListener extends BaseRequestListener {
    	@Override
    	public void onComplete(final String response) {
    		// Uses the constructor's context, not the clicked view's.
    		SessionStore.clear(mContext);
    	}
    }
    
    //The Loggin Listener
    private final class LoginDialogListener extends BaseDialogListener {
      	@Override
    	public void onComplete(Bundle values) {
    		SessionStore.save(mFb, mContext);
    	}
    }
    
}
