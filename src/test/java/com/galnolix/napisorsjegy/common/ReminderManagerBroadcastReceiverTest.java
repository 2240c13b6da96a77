/*
 * Sends the reminder alarm straight to ReminderManagerBroadcastReceiver.onReceive and checks the
 * result. There must be exactly one notification carrying the reminder text. Its tap intent must
 * start an activity stack that ends in MainActivity, and the wake lock the receiver took must no
 * longer be held once onReceive returns.
 */
package com.galnolix.napisorsjegy.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.galnolix.napisorsjegy.AppTest;
import com.galnolix.napisorsjegy.R;
import com.galnolix.napisorsjegy.activities.MainActivity;

import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPowerManager;

public class ReminderManagerBroadcastReceiverTest extends AppTest {

    @Test
    public void alarmPostsTheReminderThatOpensMainActivity() {
        Context context = RuntimeEnvironment.getApplication();
        new ReminderManagerBroadcastReceiver().onReceive(context,
                new Intent(context, ReminderManagerBroadcastReceiver.class));

        List<Notification> all = shadowOf((NotificationManager)
                context.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(1, all.size());
        Notification reminder = all.get(0);
        assertEquals(context.getString(R.string.reminder_text), shadowOf(reminder).getContentText());
        assertTrue(shadowOf(reminder.contentIntent).isActivityIntent());
        Intent[] opens = shadowOf(reminder.contentIntent).getSavedIntents();
        // The pending intent can hold several intents; the last one is the activity that ends up
        // on top, so only that one is compared.
        assertEquals(MainActivity.class.getName(), opens[opens.length - 1].getComponent().getClassName());
        // getLatestWakeLock would be null if the receiver took no lock, so this line also requires
        // that one was acquired and released before onReceive returned.
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
    }
}
