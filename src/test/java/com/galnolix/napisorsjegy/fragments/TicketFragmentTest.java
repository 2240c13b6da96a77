/*
 * Tests the scratch ticket screen and provides helpers that the other fragment tests import
 * statically. ticketController marks today's question as answered correctly and signs in a user,
 * either a saved id or a fresh login. It then builds MainActivity and waits until the prize image
 * and prize text are shown. last() reads the requests the app sent from StandInServers.requests.
 * post() sends a direct POST to the same servers, either to set up a user's state before a test or
 * to fetch the data a test expects. shownPopUp() makes sure that at most one of the four pop-up
 * tags is present at any time.
 */
package com.galnolix.napisorsjegy.fragments;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.facebook.login.LoginManager;
import com.galnolix.napisorsjegy.AppTest;
import com.galnolix.napisorsjegy.R;
import com.galnolix.napisorsjegy.activities.MainActivity;
import com.galnolix.napisorsjegy.utils.Settings;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import standin.StandInServers;

public class TicketFragmentTest extends AppTest {

    /**
     * The tags for the four ticket pop-ups. The restore test pairs them by index with its array of
     * dialogs, so their order must match it.
     */
    static final String[] POPUPS = {"TicketFoundationFragment", "TicketRetryFragment", "TicketCouponFragment",
            "TicketNoLuckDialogFragment"};

    /** Today's prize text, the /me id and, for a fresh losing user, the scratch view. */
    @Test
    public void ticketOfAFreshUserShowsPrizeTextAndScratchView() throws Exception {
        MainActivity main = ticket(null);
        // Fetches the same day data the app loads, so the expected prize text comes from the
        // server rather than being written into the test.
        JSONObject today = new JSONObject(post("https://backend.example/api/today.php"));
        assertEquals(today.getString("mainyeremenyszoveg"), text(main, R.id.daily_prize_desc));
        String id = Settings.getInstance(main).getFacebookId();
        // A newly signed-in user gets a 15-digit id with no leading zero, and the ticket request
        // for that id must have been sent.
        assertTrue(id, id.matches("[1-9][0-9]{14}"));
        assertNotNull(last("getkaparas.php", id));
        assertEquals(View.VISIBLE, main.findViewById(R.id.scratch_view).getVisibility());
        assertEquals(R.drawable.nyeremeny_nemnyert, prizeImage(main));
    }

    @Test
    public void usedUpLosingTicketShowsNoWinAndIsKept() throws Exception {
        String uid = freshId();
        // A scratch is posted for this user before the activity starts, so the ticket loads
        // already used: no scratch view, the losing image, and noMoreScratchToday stored.
        post("https://backend.example/api/action_kaparas.php?uid=" + uid);
        MainActivity main = ticket(uid);
        assertEquals(R.drawable.nyeremeny_nemnyert, prizeImage(main));
        assertEquals(View.GONE, main.findViewById(R.id.scratch_view).getVisibility());
        assertTrue(prefs().getBoolean("noMoreScratchToday", false));
    }

    /** Prize type 1 item, 2 money, 3 coupon; the win is stored with its date. */
    @Test
    public void winningTicketShowsThePrizeOfItsType() throws Exception {
        // Each fixed id wins a different prize type, in the same order as the images below.
        String[] users = {"111111111111111", "222222222222222", "333333333333333"};
        int[] images = {R.drawable.nyeremeny_targy, R.drawable.nyeremeny_penz, R.drawable.nyeremeny_kupon};
        for (int i = 0; i < 3; i++) {
            // Preferences are cleared between users, so one user's didWin and winDate cannot
            // satisfy the next user's assertions.
            prefs().edit().clear().commit();
            long before = System.currentTimeMillis();
            MainActivity main = ticket(users[i]);
            assertEquals(users[i], Settings.getInstance(main).getFacebookId());
            // The user id is the assertion message, so a failure names the winner that showed the
            // wrong image.
            assertEquals(users[i], images[i], prizeImage(main));
            assertTrue(prefs().getBoolean("didWin", false));
            assertTrue(prefs().getLong("winDate", 0) >= before);
        }
    }

    /** A stroke posts the scratch and, after the delay, the vote pop-up shows alone. */
    @Test
    public void scratchPostsItAndShowsTheVotePopUpAfterTheDelay() throws Exception {
        String uid = freshId();
        MainActivity main = ticket(uid);
        scratch(main);
        waitFor("scratch", () -> last("action_kaparas.php", uid) != null);
        // Right after the scratch request, no pop-up is shown yet; it appears only after a delay.
        assertEquals(null, shownPopUp(main));
        waitFor("pop-up", () -> shownPopUp(main) != null);
        assertEquals("TicketFoundationFragment", shownPopUp(main));
    }

    /** After a vote: retry; after a vote and an invite: coupon on a coupon day; a winner: none. */
    @Test
    public void popUpFollowsVoteInviteAndCouponDay() throws Exception {
        try {
            // A winner is scratched first and checked last: it must still have no pop-up after the
            // other users' delays have passed.
            MainActivity winner = ticket("111111111111111");
            scratch(winner);
            String uid = freshId();
            post("https://api.example/apps/kaparossorsjegy/api/alapitvanyvalaszt.php?szavazott=1&uid=" + uid);
            assertEquals("TicketRetryFragment", popUpAfterScratch(ticket(uid)));
            // Setting standin.today fixes the date used as today, so this user's ticket falls on a
            // coupon day; the finally block clears it so that later tests are not affected.
            System.setProperty("standin.today", "2026-12-14");
            uid = freshId();
            post("https://api.example/apps/kaparossorsjegy/api/alapitvanyvalaszt.php?szavazott=1&uid=" + uid);
            // An invite on top of the vote is what turns the retry pop-up into the coupon pop-up
            // on that day.
            post("https://backend.example/api/action_meghivas.php?uid=" + uid);
            assertEquals("TicketCouponFragment", popUpAfterScratch(ticket(uid)));
            assertEquals(null, shownPopUp(winner));
        } finally {
            System.clearProperty("standin.today");
        }
    }

    /** The pop-ups come back with a recreated activity and can be closed. */
    @Test
    public void popUpsAreRestoredWithTheActivity() throws Exception {
        ActivityController<MainActivity> controller = ticketController(freshId());
        TicketFragment ticket = ticketFragment(controller.get());
        // Every pop-up is built around the same TicketFragment and shown under the tag at the same
        // index in POPUPS.
        DialogFragment[] popUps = {new TicketFoundationFragment(ticket), new TicketRetryFragment(ticket),
                new TicketCouponFragment(ticket), new TicketNoLuckDialogFragment(ticket)};
        for (int i = 0; i < POPUPS.length; i++) {
            popUps[i].show(controller.get().getSupportFragmentManager(), POPUPS[i]);
        }
        idle();
        // recreate() destroys and rebuilds the activity; the fragment manager must bring all four
        // dialogs back under their tags.
        controller.recreate();
        idle();
        for (String tag : POPUPS) {
            Fragment restored = controller.get().getSupportFragmentManager().findFragmentByTag(tag);
            assertNotNull(tag, restored);
            ((DialogFragment) restored).dismiss();
        }
        idle();
    }

    /** A scratch's pop-up timer and a late profile reply find the activity gone: no crash on any thread. */
    @Test
    public void aPopUpTimerOrProfileReplyAfterTheActivityIsGoneDoesNotCrash() throws Exception {
        List<Throwable> uncaught = new CopyOnWriteArrayList<>();
        Thread.UncaughtExceptionHandler old = Thread.getDefaultUncaughtExceptionHandler();
        // Exceptions on any thread are collected instead of ending the run, so a crash in the
        // background fails the check below; finally puts the previous handler back.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> uncaught.add(e));
        try {
            ActivityController<MainActivity> controller = ticketController(freshId());
            scratch(controller.get());
            controller.pause().stop().destroy();
            // Sleeps so the pop-up timer started by the scratch fires with the activity already
            // gone; idle then runs anything that timer posted to the main looper.
            Thread.sleep(2500);
            idle();
            // A second activity is started and torn down at once, so its profile reply arrives
            // after destroy.
            Robolectric.buildActivity(MainActivity.class).create().start().stop().destroy();
            idle();
            assertEquals(Collections.emptyList(), uncaught);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(old);
        }
    }

    static String popUpAfterScratch(MainActivity main) throws Exception {
        scratch(main);
        waitFor("pop-up", () -> shownPopUp(main) != null);
        return shownPopUp(main);
    }

    /** The one pop-up shown, or null; fails if more than one shows. */
    static String shownPopUp(MainActivity main) {
        // assertNull inside the loop fails as soon as a second tag is found, so two pop-ups shown
        // at once cannot pass unnoticed.
        String shown = null;
        for (String tag : POPUPS) {
            if (main.getSupportFragmentManager().findFragmentByTag(tag) != null) {
                assertNull(shown);
                shown = tag;
            }
        }
        return shown;
    }

    /** Waits for the pop-up, then clicks its button. */
    static void click(MainActivity main, String tag, int button) throws Exception {
        // Polls until the dialog is added, since a pop-up can appear after a delay; only then does
        // its view exist for the button lookup.
        waitFor(tag, () -> main.getSupportFragmentManager().findFragmentByTag(tag) != null);
        main.getSupportFragmentManager().findFragmentByTag(tag).getView().findViewById(button).performClick();
    }

    /** MainActivity with today answered rightly, for a saved user or (null) a newly signed-in one, its ticket loaded. */
    static MainActivity ticket(String uid) throws Exception {
        return ticketController(uid).get();
    }

    static ActivityController<MainActivity> ticketController(String uid) throws Exception {
        answeredToday(true);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class);
        // With no uid, the user signs in through LoginManager before setup; the tests read the
        // resulting id back from Settings, as the fresh-user test does.
        if (uid == null) {
            LoginManager.getInstance().logInWithReadPermissions(controller.get(), Arrays.asList("public_profile"));
        } else {
            Settings.getInstance(RuntimeEnvironment.getApplication()).saveFacebookId(uid);
        }
        MainActivity main = controller.setup().get();
        // Waits for both the prize image and the daily prize text, so callers start from a fully
        // loaded ticket.
        waitFor("ticket", () -> main.findViewById(R.id.prize_image).getVisibility() == View.VISIBLE
                && text(main, R.id.daily_prize_desc).length() > 0);
        return controller;
    }

    static TicketFragment ticketFragment(MainActivity main) {
        Fragment content = content(main);
        assertTrue(String.valueOf(content), content instanceof TicketFragment);
        return (TicketFragment) content;
    }

    static void scratch(MainActivity main) {
        View view = main.findViewById(R.id.scratch_view);
        // A view that has not been laid out has width 0; laying it out at its declared size gives
        // the touch events an area to land in.
        if (view.getWidth() == 0) {
            view.layout(0, 0, view.getLayoutParams().width, view.getLayoutParams().height);
        }
        long t = SystemClock.uptimeMillis();
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        // A down, a move and an up, 1 ms apart along the diagonal: i = 0, 1, 2 gives the points
        // (10,10), (50,50) and (90,90).
        for (int i = 0; i < 3; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i, actions[i], 10 + 40 * i, 10 + 40 * i, 0));
        }
    }

    static String freshId() {
        // Builds a 15-digit id starting at 900000000000000. floorMod keeps the offset between 0
        // and 99999999999998 even for a negative nanoTime, so the largest id is 999999999999998,
        // which matches the pattern a fresh user's id must fit.
        return String.valueOf(900000000000000L + Math.floorMod(System.nanoTime(), 99999999999999L));
    }

    /** The latest request at that path for that user, or null. */
    static Map<String, String> last(String path, String uid) {
        // found is overwritten on every match, so the last matching entry in the log wins; the
        // result is null when this user sent nothing to that path.
        Map<String, String> found = null;
        for (Map<String, String> params : StandInServers.requests(path)) {
            if (uid.equals(params.get("uid"))) {
                found = params;
            }
        }
        return found;
    }

    static String post(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestMethod("POST");
        // setDoOutput and closing the empty output stream send a POST with no body; any parameters
        // travel in the URL's query.
        connection.setDoOutput(true);
        connection.getOutputStream().close();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try (InputStream in = connection.getInputStream()) {
            byte[] buffer = new byte[4096];
            // read returns -1 at end of stream, and the loop stops on any count that is not
            // positive.
            for (int n; (n = in.read(buffer)) > 0; ) {
                body.write(buffer, 0, n);
            }
        }
        // The bytes are decoded only after the whole body is read, so a multi-byte UTF-8 character
        // split across two reads is not broken.
        return body.toString("UTF-8");
    }

    private static int prizeImage(MainActivity main) {
        // getCreatedFromResId gives the drawable resource the image was set from, so tests can
        // compare it with R.drawable ids.
        return shadowOf(((ImageView) main.findViewById(R.id.prize_image)).getDrawable()).getCreatedFromResId();
    }
}
