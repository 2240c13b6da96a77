package com.galnolix.laundry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;
import android.location.LocationManager;
import android.util.Pair;

import com.galnolix.napisorsjegy.AppTest;
import com.galnolix.napisorsjegy.R;
import com.galnolix.napisorsjegy.activities.MainActivity;
import com.galnolix.napisorsjegy.utils.LaundryHelper;

import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import standin.StandInServers;

public class LaundryTest extends AppTest {

    @Test
    public void mainActivityOpensASessionSendsEventsWithLocationAndOnStopClosesIt() throws Exception {
        String device = "t3-" + UUID.randomUUID();
        prefs().edit().putString(LaundryHelper.KEY_UNIQUE_ID, device).commit();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        Map<String, String> started = event("live_event", device, "{\"action\":\"main_activity_started\"}");
        String session = started.get("session_id");
        assertFalse(session.isEmpty());
        assertEquals("", started.get("lat"));
        assertEquals("", started.get("lng"));

        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(47.5);
        location.setLongitude(19.04);
        LocationManager locations = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
        controller.get().findViewById(R.id.menu_winners).performClick();
        Map<String, String> opened = event("live_event", device, "{\"action\":\"winner_list_opened\"}");
        assertFalse(opened.get("session_id").isEmpty());
        assertEquals("47.5", opened.get("lat"));
        assertEquals("19.04", opened.get("lng"));

        int closed = StandInServers.requests("close_session").size();
        controller.pause().stop();
        waitFor("close_session", () -> StandInServers.requests("close_session").size() > closed);
    }

    @Test
    public void eventsMadeWhileTheSessionOpensFollowItWithItsId() throws Exception {
        String device = "t3-" + UUID.randomUUID();
        Laundry laundry = new Laundry(app(), "t3");
        laundry.openSession(device);
        laundry.registerEvent("{\"action\":\"early\"}", "", "");
        assertFalse(event("live_event", device, "{\"action\":\"early\"}").get("session_id").isEmpty());
    }

    @Test
    public void aFailedSendIsArchivedAndSentWhenTheNextSessionOpens() throws Exception {
        String device = "t3-" + UUID.randomUUID();
        Laundry laundry = new Laundry(app(), "t3");
        laundry.openSession(device);
        laundry.registerEvent("{\"action\":\"first\"}", "", "");
        String session = event("live_event", device, "{\"action\":\"first\"}").get("session_id");
        // The tracker ends the session behind the client's back.
        boolean[] closed = {false};
        new ServerHelper().doPostRequest("close_session", new Pair[] {Pair.create("session_id", session)},
                result -> closed[0] = true, null);
        waitFor("server-side close", () -> closed[0]);

        laundry.registerEvent("{\"action\":\"lost\"}", "47.5", "19.04");
        waitFor("archived event", () -> archived() == 1);
        laundry.openSession(device);
        Map<String, String> sent = event("archive_event", device, "{\"action\":\"lost\"}");
        assertNotEquals(session, sent.get("session_id"));
        assertEquals("47.5", sent.get("lat"));
        assertEquals("19.04", sent.get("lng"));
        assertEquals(0, archived());
    }

    @Test
    public void failedSendsAtOnceAreAllArchived() throws Exception {
        new Database(app()).open().close();
        Laundry laundry = new Laundry(app(), "t3");
        for (int i = 0; i < 20; i++) {
            laundry.registerEvent("{\"action\":\"no session " + i + "\"}", "", "");
        }
        waitFor("20 archived events", () -> archived() == 20);
    }

    @Test
    public void anOpenSessionReplyWithoutAnIdLeavesTheSessionClosed() throws Exception {
        Laundry laundry = new Laundry(app(), "");
        Boolean[] open = {null};
        laundry.setOnSessionChangeListener(isOpen -> open[0] = isOpen);
        laundry.openSession("t3-" + UUID.randomUUID());
        waitFor("open_session reply", () -> open[0] != null);
        assertFalse(open[0]);
        assertFalse(laundry.isSessionOpen());
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    private static long archived() {
        SQLiteDatabase db = SQLiteDatabase.openDatabase(app().getDatabasePath(Database.DATABASE_NAME).getPath(),
                null, SQLiteDatabase.OPEN_READONLY);
        try {
            return DatabaseUtils.queryNumEntries(db, "events");
        } finally {
            db.close();
        }
    }

    private static List<Map<String, String>> mine(String page, String device) {
        return StandInServers.requests(page).stream().filter(p -> device.equals(p.get("device_id")))
                .collect(Collectors.toList());
    }

    private static Map<String, String> event(String page, String device, String event) throws Exception {
        waitFor(event, () -> mine(page, device).stream().anyMatch(p -> event.equals(p.get("event"))));
        return mine(page, device).stream().filter(p -> event.equals(p.get("event"))).findFirst().get();
    }
}
