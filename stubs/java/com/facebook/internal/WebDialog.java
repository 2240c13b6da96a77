/* Stand-in for the Facebook SDK's web dialog: no request can be sent from here, written from the app's callers. */
package com.facebook.internal;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.facebook.FacebookException;

/**
 * Shows nothing: show() completes later, on the main thread, with an error saying that requests
 * cannot be sent, unless {@link #completeNextWith(Bundle)} gave it values to complete with.
 */
public class WebDialog {

    public interface OnCompleteListener {
        void onComplete(Bundle values, FacebookException error);
    }

    private static Bundle sNextValues;

    private final OnCompleteListener mListener;

    private WebDialog(OnCompleteListener listener) {
        mListener = listener;
    }

    /**
     * For tests: the next show() completes with these values and no error. Used once, then
     * forgotten.
     */
    public static void completeNextWith(Bundle values) {
        sNextValues = values;
    }

    /**
     * Never opens a window; in the SDK, WebDialog is a Dialog that loads the action's page and
     * calls the listener when the user finishes or cancels.
     */
    public void show() {
        final Bundle values = sNextValues;
        sNextValues = null;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (values != null) {
                    mListener.onComplete(values, null);
                } else {
                    mListener.onComplete(null, new FacebookException("Requests cannot be sent from this app."));
                }
            }
        });
    }

    public static class Builder {

        private OnCompleteListener mListener;

        /** The action and its parameters are not used: nothing is sent. */
        public Builder(Context context, String action, Bundle params) {
        }

        public Builder setOnCompleteListener(OnCompleteListener listener) {
            mListener = listener;
            return this;
        }

        public WebDialog build() {
            return new WebDialog(mListener);
        }
    }
}
