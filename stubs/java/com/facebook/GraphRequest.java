/* Stand-in for the Facebook SDK's graph request: answers the /me request for the local user, written from the app's callers. */
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Answers the /me request from the token itself: {"id", "name"} of the local user, or a null user
 * when the token is null. The requested fields are kept but not looked at.
 */
public class GraphRequest {

    private static final String LOCAL_USER_NAME = "Local user";

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject user, GraphResponse response);
    }

    private final AccessToken mAccessToken;
    private final GraphJSONObjectCallback mCallback;
    private Bundle mParameters;

    private GraphRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        mAccessToken = accessToken;
        mCallback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, callback);
    }

    public void setParameters(Bundle parameters) {
        mParameters = parameters;
    }

    /** Each request's callback comes later, on the main thread. */
    public static void executeBatchAsync(GraphRequest... requests) {
        // Returns nothing and sends nothing; the SDK's executeBatchAsync calls the Graph API and
        // returns a GraphRequestAsyncTask.
        Handler handler = new Handler(Looper.getMainLooper());
        for (final GraphRequest request : requests) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    request.complete();
                }
            });
        }
    }

    private void complete() {
        JSONObject user = null;
        if (mAccessToken != null) {
            Map<String, String> fields = new HashMap<String, String>();
            fields.put("id", mAccessToken.getUserId());
            fields.put("name", LOCAL_USER_NAME);
            user = new JSONObject(fields);
        }
        mCallback.onCompleted(user, new GraphResponse());
    }
}
