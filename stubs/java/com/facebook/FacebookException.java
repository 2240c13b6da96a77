/* Stand-in for the Facebook SDK's exception: a sign-in service that cannot be reached here, written from the app's callers. */
package com.facebook;

public class FacebookException extends RuntimeException {

    public FacebookException(String message) {
        super(message);
    }
}
