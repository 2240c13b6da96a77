/*
 * Exercises the settings screen, reached through the options menu. Saving a reminder schedules one
 * daily RTC_WAKEUP alarm at the time shown, and stop cancels it. The time picker changes both the
 * shown text and the alarm. The reminder switch is kept in preferences and decides whether the
 * time text can be edited. Sign-out clears the Facebook token, the saved id and the rules flag,
 * then opens LoginActivity. Tracked events are read through events(), and the tests poll for them
 * because they are recorded asynchronously.
 */
package com.galnolix.napisorsjegy.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.galnolix.napisorsjegy.AppTest;
import com.galnolix.napisorsjegy.R;
import com.galnolix.napisorsjegy.activities.LoginActivity;
import com.galnolix.napisorsjegy.activities.MainActivity;
import com.galnolix.napisorsjegy.common.ReminderManagerBroadcastReceiver;
import com.galnolix.napisorsjegy.utils.Settings;

import java.util.Calendar;
import java.util.HashSet;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

public class SettingsFragmentTest extends AppTest {

    @Test
    public void saveSetsADailyAlarmAtTheShownTimeAndStopCancelsIt() throws Exception {
        MainActivity main = settings(Robolectric.buildActivity(MainActivity.class).setup().get());
        String shown = text(main).getText().toString();
        main.findViewById(R.id.save_reminder_btn).performClick();
        // The shown text is HH:MM, so characters 0–1 are the hour and everything from index 3 is
        // the minute; "21:30" expects an alarm at 21 and 30.
        assertAlarmAt(Integer.parseInt(shown.substring(0, 2)), Integer.parseInt(shown.substring(3)));
        waitFor("reminder_set", () -> !events("reminder_set").isEmpty());
        // The tracked event carries the same HH:MM text that was on screen.
        assertEquals(shown, events("reminder_set").get(0).getString("time"));

        main.findViewById(R.id.stop_reminder_btn).performClick();
        // Stop removes the alarm entirely; no scheduled entry remains.
        assertTrue(alarms().getScheduledAlarms().isEmpty());
    }

    @Test
    public void pickingATimeSetsTheAlarmAtItAndShowsIt() {
        MainActivity main = settings(Robolectric.buildActivity(MainActivity.class).setup().get());
        text(main).performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // updateTime sets the picker the way a user would; the positive button then hands 7 and 5
        // to the app's listener.
        picker.updateTime(7, 5);
        picker.getButton(Dialog.BUTTON_POSITIVE).performClick();
        idle();
        // A single-digit hour and minute are shown zero-padded.
        assertEquals("07:05", text(main).getText().toString());
        assertAlarmAt(7, 5);
    }

    @Test
    public void reminderSwitchFlipsAndIsKept() throws Exception {
        MainActivity main = settings(Robolectric.buildActivity(MainActivity.class).setup().get());
        main.findViewById(R.id.reminder_switch).performClick();
        assertTrue(prefs().getBoolean("isDailyReminderActive", false));

        // Reopening settings reads the saved switch state back; with the reminder on, the time
        // text is disabled.
        settings(main);
        assertFalse(text(main).isEnabled());
        main.findViewById(R.id.reminder_switch).performClick();
        assertFalse(prefs().getBoolean("isDailyReminderActive", true));
        assertTrue(text(main).isEnabled());
        TypedValue background = new TypedValue();
        main.getTheme().resolveAttribute(android.R.attr.colorBackground, background, true);
        // The theme's background must stay light, with luminance above 0.5, after the switch is
        // flipped.
        assertTrue(Color.luminance(background.data) > 0.5f);

        // Each flip tracks one state change. Two events whose enabled values differ means one
        // reported on and the other off.
        waitFor("reminder_state_changed", () -> events("reminder_state_changed").size() == 2);
        HashSet<String> enabled = new HashSet<>();
        for (JSONObject e : events("reminder_state_changed")) {
            enabled.add(e.getString("enabled"));
        }
        assertEquals(2, enabled.size());
    }

    @Test
    public void signOutClearsTheUserAndOpensLogin() throws Exception {
        // A current access token with a unique value gives the sign-out a session to clear.
        AccessToken.setCurrentAccessToken(new AccessToken(String.valueOf(System.nanoTime())));
        Settings settings = Settings.getInstance(RuntimeEnvironment.getApplication());
        // A unique saved id and rules acceptance are stored, so the empty id and the false flag
        // read back below can only come from the sign-out.
        settings.saveFacebookId("t1" + System.nanoTime()).saveRulesAccepted(true);
        MainActivity main = settings(Robolectric.buildActivity(MainActivity.class).setup().get());
        main.findViewById(R.id.logout_txt).performClick();

        assertNull(AccessToken.getCurrentAccessToken());
        // Sign-out leaves the id as the empty string, not null.
        assertEquals("", settings.getFacebookId());
        assertFalse(settings.isRulesAccepted());
        assertEquals(LoginActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        waitFor("logout", () -> !events("logout").isEmpty());
    }

    /** Opens the settings through the options item, as the system does. */
    private static MainActivity settings(MainActivity main) {
        idle();
        // clickMenuItem hands the item to the activity's options-item handling, the same path a
        // tap on the menu takes.
        shadowOf(main).clickMenuItem(R.id.action_settings);
        idle();
        // Fails at once if the menu item did not switch the content to the settings screen.
        assertTrue(content(main) instanceof SettingsFragment);
        return main;
    }

    private static TextView text(MainActivity main) {
        return (TextView) main.findViewById(R.id.reminder_text);
    }

    private static ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE));
    }

    /** One alarm: daily, today at hour:minute:00, for the reminder receiver. */
    private static void assertAlarmAt(int hour, int minute) {
        List<ShadowAlarmManager.ScheduledAlarm> all = alarms().getScheduledAlarms();
        assertEquals(1, all.size());
        ShadowAlarmManager.ScheduledAlarm alarm = all.get(0);
        // The alarm must be a daily repeating wake-up alarm that delivers to the reminder
        // receiver.
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.interval);
        assertEquals(ReminderManagerBroadcastReceiver.class.getName(),
                shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        // Both calendars use the default time zone, so the fields compare as local time. Even a
        // time already past today, such as 07:05 set in the afternoon, is expected on today's
        // date, not tomorrow's.
        Calendar at = Calendar.getInstance();
        Calendar today = Calendar.getInstance();
        at.setTimeInMillis(alarm.triggerAtTime);
        assertEquals(today.get(Calendar.DAY_OF_YEAR), at.get(Calendar.DAY_OF_YEAR));
        assertEquals(hour, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(minute, at.get(Calendar.MINUTE));
        assertEquals(0, at.get(Calendar.SECOND));
    }
}
