package com.galnolix.napisorsjegy.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.galnolix.napisorsjegy.AppTest;
import com.galnolix.napisorsjegy.R;
import com.galnolix.napisorsjegy.fragments.QuestionFragment;
import com.galnolix.napisorsjegy.fragments.SettingsFragment;
import com.galnolix.napisorsjegy.fragments.TicketFragment;
import com.galnolix.napisorsjegy.fragments.WinnerListFragment;
import com.galnolix.napisorsjegy.fragments.WrongAnswerFragment;
import com.galnolix.napisorsjegy.utils.Settings;

import java.util.Calendar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

public class MainActivityTest extends AppTest {

    @Test
    public void unansweredShowsTheQuestionAndReportsTheUser() throws Exception {
        String id = "t1" + System.nanoTime();
        Settings.getInstance(RuntimeEnvironment.getApplication()).saveFacebookId(id);
        MainActivity main = start();
        assertTrue(content(main) instanceof QuestionFragment);
        waitFor("tracker events", () -> !events("user_logged_in").isEmpty()
                && !events("main_activity_started").isEmpty());
        assertEquals(id, events("user_logged_in").get(0).getString("user_id"));
    }

    @Test
    public void firstScreenFollowsTodaysAnswer() {
        answeredToday(false);
        assertTrue(content(start()) instanceof WrongAnswerFragment);
        answeredToday(true);
        assertTrue(content(start()) instanceof TicketFragment);
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        prefs().edit().putLong(MainActivity.KEY_IS_QUESTION_ANSWERED_DATE, yesterday.getTimeInMillis()).commit();
        assertTrue(content(start()) instanceof QuestionFragment);
    }

    @Test
    public void homeOpensTheMenuOverAHiddenTicketAndAnEntrySwitchesTheContent() throws Exception {
        MainActivity main = ticket();
        View scratch = main.findViewById(R.id.scratch_view);
        View cover = main.findViewById(R.id.scratch_image);
        View prize = main.findViewById(R.id.prize_image);
        View winners = main.findViewById(R.id.menu_winners);

        home(main);
        assertTrue(winners.isShown());
        assertTrue(Color.luminance(((TextView) winners).getCurrentTextColor()) < 0.5f);
        assertEquals(View.VISIBLE, cover.getVisibility());
        assertEquals(View.GONE, prize.getVisibility());
        waitFor("scratch view hidden", () -> scratch.getVisibility() == View.GONE);

        home(main);
        assertFalse(winners.isShown());
        assertEquals(View.VISIBLE, scratch.getVisibility());
        waitFor("ticket shown", () -> cover.getVisibility() == View.GONE && prize.getVisibility() == View.VISIBLE);

        home(main);
        winners.performClick();
        idle();
        assertTrue(content(main) instanceof WinnerListFragment);
        assertFalse(winners.isShown());
    }

    @Test
    public void backPopsToTheScreenBeforeAndOnTheFirstScreenSendsTheTaskBack() {
        MainActivity main = start();
        shadowOf(main).clickMenuItem(R.id.action_settings);
        idle();
        assertTrue(content(main) instanceof SettingsFragment);
        back(main);
        assertTrue(content(main) instanceof QuestionFragment);
        assertFalse(shadowOf(main).isTaskMovedToBack());

        assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        idle();
        assertTrue(shadowOf(main).isTaskMovedToBack());
        assertFalse(main.isFinishing());
        assertTrue(content(main) instanceof QuestionFragment);
    }

    @Test
    public void afterBackFromTheSettingsTheMenuStillHidesTheTicket() throws Exception {
        MainActivity main = ticket();
        shadowOf(main).clickMenuItem(R.id.action_settings);
        idle();
        back(main);
        assertTrue(content(main) instanceof TicketFragment);
        View scratch = main.findViewById(R.id.scratch_view);
        waitFor("the ticket again", () -> scratch.getVisibility() == View.VISIBLE);
        home(main);
        assertEquals(View.VISIBLE, main.findViewById(R.id.scratch_image).getVisibility());
        waitFor("scratch view hidden", () -> scratch.getVisibility() == View.GONE);
    }

    private static MainActivity start() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return main;
    }

    /** Answered rightly today, signed in as a fresh user: the ticket, loaded. */
    private static MainActivity ticket() throws Exception {
        answeredToday(true);
        AccessToken.setCurrentAccessToken(new AccessToken(String.valueOf(System.nanoTime())));
        MainActivity main = start();
        waitFor("the ticket", () -> main.findViewById(R.id.scratch_view).getVisibility() == View.VISIBLE);
        return main;
    }

    private static void home(MainActivity main) {
        main.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, new RoboMenuItem(android.R.id.home));
        idle();
    }

    private static void back(MainActivity main) {
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle();
    }
}
