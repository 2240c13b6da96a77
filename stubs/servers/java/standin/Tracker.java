// Stands in for the analytics tracker at tracker.example.
package standin;

import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Opens and closes sessions and takes events for open sessions; the events themselves are kept in
 * StandInServers' request log. Called only under StandInServers' lock.
 */
final class Tracker {

    /** Open sessions: session id to device id. */
    private final Map<String, String> mSessions = new HashMap<String, String>();
    private int mLastSessionId;

    StandInServers.Reply answer(String path, Map<String, String> params) {
        JsonObject result = new JsonObject();
        if (path.equals("/open_session") && isEmpty(params.get("app_id"))) {
            result.addProperty("message", "Unknown app");
        } else if (path.equals("/open_session")) {
            String id = String.valueOf(++mLastSessionId);
            mSessions.put(id, params.get("device_id"));
            result.addProperty("id", id);
        } else if (path.equals("/close_session")) {
            boolean closed = mSessions.remove(params.get("session_id")) != null;
            result.addProperty("message", closed ? "Session closed" : "No open session");
        } else if (path.equals("/live_event")) {
            result.addProperty("message", isOpen(params) ? "Live event successfully sent!" : "No open session");
        } else if (path.equals("/archive_event")) {
            result.addProperty("message", isOpen(params) ? "Archive event successfully sent!" : "No open session");
        } else {
            return StandInServers.Reply.notFound();
        }
        return StandInServers.Reply.json(result);
    }

    private static boolean isEmpty(String value) {
        return value == null || value.isEmpty();
    }

    private boolean isOpen(Map<String, String> params) {
        return mSessions.containsKey(params.get("session_id"));
    }
}
