/* Stand-in for the Facebook SDK's access token: the signed-in local user's token, written from the app's callers. */
package com.facebook;

/**
 * The token of the one local user, kept in memory while signed in.
 */
public class AccessToken {

    private static AccessToken sCurrentAccessToken;

    private final String mUserId;

    public AccessToken(String userId) {
        mUserId = userId;
    }

    /** The signed-in user's token, or null when nobody is signed in. */
    public static AccessToken getCurrentAccessToken() {
        return sCurrentAccessToken;
    }

    /** Null signs out. */
    public static void setCurrentAccessToken(AccessToken accessToken) {
        sCurrentAccessToken = accessToken;
    }

    /**
     * Package-private here; the SDK's getUserId is public.
     */
    String getUserId() {
        return mUserId;
    }

    @Override
    public String toString() {
        return "AccessToken{userId=" + mUserId + "}";
    }
}
