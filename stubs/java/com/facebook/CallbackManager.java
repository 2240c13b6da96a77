/* Stand-in for the Facebook SDK's callback manager, written from the app's callers. */
package com.facebook;

import android.content.Intent;

/**
 * No activity is started for sign-in here, so there is never a result to deliver.
 */
public interface CallbackManager {

    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {

        public static CallbackManager create() {
            return new CallbackManager() {
                @Override
                public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
                    // Always false; the SDK's manager passes results to registered callbacks.
                    return false;
                }
            };
        }
    }
}
