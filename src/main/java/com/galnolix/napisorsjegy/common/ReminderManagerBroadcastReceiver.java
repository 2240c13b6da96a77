/*
 * Shows a reminder notification that opens MainActivity, and schedules or cancels the alarm
 * broadcasts that trigger it. setAlarm repeats daily from a given time, and setOnetimeTimer fires
 * once right away. Every method builds the same intent, for this class with request code 0.
 * PendingIntent matching ignores extras, so all of them share one PendingIntent. Scheduling one
 * alarm therefore replaces the other, and cancelAlarm removes whichever is set.
 */
package com.galnolix.napisorsjegy.common;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.util.Log;

import com.galnolix.napisorsjegy.R;
import com.galnolix.napisorsjegy.activities.MainActivity;

import java.util.Calendar;

public class ReminderManagerBroadcastReceiver extends BroadcastReceiver {

    /**
     * Extra key that marks a one-shot or a repeating alarm. onReceive never reads it.
     */
    private static final String ONE_TIME ="onetime";
    @Override
    public void onReceive(Context context, Intent intent) {

        Log.d("onRecieve","notif");
        // A partial wake lock keeps the CPU running while the notification is built. It is
        // released at the end of onReceive.
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "YOUR TAG");
        //Acquire the lock
        wl.acquire();

        if (context != null) {
            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context)
                    .setSmallIcon(R.drawable.ic_launcher)
                    .setContentTitle("Napi Sorsjegy")
                    .setAutoCancel(true)
                    .setContentText(context.getString(R.string.reminder_text));

            Intent resultIntent = new Intent(context, MainActivity.class);

            // The stack builder object will contain an artificial back stack for the
            // started Activity.
            resultIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // The back stack is built from the MainActivity intent. FLAG_CANCEL_CURRENT cancels
            // any earlier PendingIntent with request code 0 and creates a new one.
            TaskStackBuilder stackBuilder = TaskStackBuilder.from(context);

            stackBuilder.addNextIntent(resultIntent);

            // Gets a PendingIntent containing the entire back stack

            PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_CANCEL_CURRENT);

            notificationBuilder.setContentIntent(resultPendingIntent);

            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // The fixed id makes each reminder replace the previous one instead of adding another
            // notification.
            notificationManager.notify(11111, notificationBuilder.getNotification());

        }

        //Release the lock
        wl.release();

    }

    public void setAlarm(Context context, Calendar c) {

        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent i = new Intent(context, ReminderManagerBroadcastReceiver.class);

        i.putExtra(ONE_TIME, Boolean.FALSE);
        // With flags 0, an existing matching PendingIntent is returned unchanged and keeps its
        // original extras. The new ONE_TIME value is then not stored.
        PendingIntent pi = PendingIntent.getBroadcast(context, 0, i, 0);
        // RTC_WAKEUP uses wall-clock time and wakes the device. The alarm first fires at c, then
        // every INTERVAL_DAY (24 h). A time c already in the past fires at once.
        am.setRepeating(AlarmManager.RTC_WAKEUP, c.getTimeInMillis(),
                AlarmManager.INTERVAL_DAY, pi);
    }

    public void cancelAlarm(Context context) {
        Intent intent = new Intent(context, ReminderManagerBroadcastReceiver.class);
        // The intent is built without the extra, yet it still matches the scheduled one because
        // extras are ignored.
        PendingIntent sender = PendingIntent.getBroadcast(context, 0, intent, 0);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(sender);
    }

    public void setOnetimeTimer(Context context){

        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent i = new Intent(context, ReminderManagerBroadcastReceiver.class);
        i.putExtra(ONE_TIME, Boolean.TRUE);
        PendingIntent pi = PendingIntent.getBroadcast(context, 0, i, 0);
        // Fires right away at the current time. Because it shares the PendingIntent, it replaces
        // any daily alarm set by setAlarm.
        am.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), pi);
    }
}
