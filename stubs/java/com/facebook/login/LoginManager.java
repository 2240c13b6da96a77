/* Stand-in for the Facebook SDK's login manager: signs in one local user, written from the app's callers. */
package com.facebook.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.util.Collection;
import java.util.Random;

/**
 * Signing in makes the local user's id once (a random numeric string) and keeps it, in its token,
 * in memory until {@link #logOut()}; signing in again before that gives the same id.
 */
public class LoginManager {

    private static final LoginManager INSTANCE = new LoginManager();

    private final Random mRandom = new Random();
    private FacebookCallback<LoginResult> mCallback;

    private LoginManager() {
    }

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    /** Nothing goes through the callback manager here; the callback is called directly. */
    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        mCallback = callback;
    }

    /** The registered callback's onSuccess comes later, on the main thread. */
    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        // An existing token is reused and the permissions are ignored; the SDK instead starts its
        // login activity and asks for them.
        if (AccessToken.getCurrentAccessToken() == null) {
            // 15 digits, the first one not zero
            long id = 100000000000000L + (long) (mRandom.nextDouble() * 900000000000000L);
            AccessToken.setCurrentAccessToken(new AccessToken(String.valueOf(id)));
        }
        final LoginResult result = new LoginResult(AccessToken.getCurrentAccessToken());
        final FacebookCallback<LoginResult> callback = mCallback;
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callback.onSuccess(result);
                }
            });
        }
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }
}
