/*
 * Subclasses supply login callbacks and app details; initializing only calls
 * getUpdateFacebookInformation(false).
 */
package com.facebook.library.sharing.others;

import android.app.Activity;
import android.net.Uri;
import android.util.Log;

/**
 * Stand-in for the Facebook sign-in and sharing library, which can't be had here. It signs in to
 * nothing: a post is only logged with its image and message, and nothing is sent.
 */
public abstract class FacebookFragmentActivity extends Activity {
	private static final String TAG = "FacebookStandIn";

	public void initializeFacebook(boolean fetchUserInfo) {
		getUpdateFacebookInformation(false);
	}

	public void postToMyWallWithImage(Uri image, String message, boolean showDialog) {
		Log.i(TAG, "post not sent (stand-in): image=" + image + " message=" + message);
	}

	public abstract void onLoginResponse();

	public abstract String getApplicationDescription();

	public abstract String getIconUrl();

	public abstract void getUpdateFacebookInformation(boolean isSessionOpen);
}
