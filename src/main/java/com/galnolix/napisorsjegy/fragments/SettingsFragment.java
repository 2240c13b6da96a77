/*
 * Builds the settings screen: a daily reminder switch whose state is kept in private shared
 * preferences, a reminder time label that opens a 24-hour time picker, Save and Stop buttons, and
 * sign-out. mTime holds the time the label shows, and both the picker callback and the Save button
 * pass it to setReminder. setReminder first reports the event through the activity's helper, then
 * schedules the alarm through ReminderManagerBroadcastReceiver. Tapping the switch flips
 * mReminderState, updates the icon and label colour, reports the change and commits the new flag.
 * The host must be a MainActivity, because every event report casts to it.
 */
package com.galnolix.napisorsjegy.fragments;

import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.format.Time;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.TimePicker;

import com.galnolix.napisorsjegy.R;
import com.galnolix.napisorsjegy.activities.LoginActivity;
import com.galnolix.napisorsjegy.activities.MainActivity;
import com.galnolix.napisorsjegy.common.ReminderManagerBroadcastReceiver;
import com.galnolix.napisorsjegy.utils.Settings;
import com.facebook.login.LoginManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class SettingsFragment extends Fragment {
    /**
     * Mirrors the "isDailyReminderActive" preference; the constructor's false is replaced from
     * preferences in onCreateView.
     */
    private Boolean mReminderState;
    private TextView mReminderSwitch;
    private TextView mReminderText;
    private ReminderManagerBroadcastReceiver mAlarm;
    private TimePickerDialog mReminderDialog;
    /**
     * The time the label last showed; it starts as now and is replaced by each picker choice. Only
     * its hour and minute are read.
     */
    private Time mTime;
    private static final String PREFS_NAME = "my_shared_preferences";

    public SettingsFragment() {
        mReminderState = false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Read before any view state is set, so the icon, colour and enabled state below follow
        // the saved flag.
        mReminderState = getActivity().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getBoolean("isDailyReminderActive", false);
        View view = inflater.inflate(R.layout.fragment_settings, null);

        // A new instance per view, used only for its setAlarm and cancelAlarm calls.
        mAlarm = new ReminderManagerBroadcastReceiver();

        mReminderSwitch = (TextView) view.findViewById(R.id.reminder_switch);
        final View signOutBtn = view.findViewById(R.id.logout_txt);
        mReminderText = (TextView) view.findViewById(R.id.reminder_text);

        // The reminder text starts as the current time, not a saved reminder time; Save schedules
        // the time it shows.
        Time now = new Time();
        now.setToNow();
        mTime = now;
        setReminderText(now);

        // The picker starts at the current hour and the next minute, and the final true selects
        // 24-hour mode.
        mReminderDialog = new TimePickerDialog(getActivity(), new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                // A fresh Time with only hour and minute set; other fields keep their defaults,
                // which is enough because setReminder and getTimeString read just these two.
                mTime = new Time();
                mTime.hour = hourOfDay;
                mTime.minute = minute;

                setReminderText(mTime);
                // Choosing a time schedules it at once, without a Save press.
                setReminder();
            }
        }, now.hour, now.minute+1, true);

        // When the flag is true, the switch shows checkbox_off, any alarm is cancelled, and the
        // label is greyed and disabled. When it is false, the switch shows checkbox_on and the
        // label is black and tappable. The click handler below applies the same mapping after
        // flipping the flag.
        if(mReminderState) {
            Drawable img = getResources().getDrawable(R.drawable.checkbox_off);
            mReminderSwitch.setCompoundDrawablesWithIntrinsicBounds( null, null, img , null);
            cancelAlarm();
            mReminderText.setTextColor(getResources().getColor(android.R.color.darker_gray));
        } else {
            Drawable img = getResources().getDrawable(R.drawable.checkbox_on);
            mReminderSwitch.setCompoundDrawablesWithIntrinsicBounds( null, null, img , null);
            mReminderText.setTextColor(getResources().getColor(android.R.color.black));
        }

        mReminderText.setEnabled(!mReminderState);

        mReminderSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is flipped first, so the branch below and the saved value both use the
                // new state.
                mReminderState = !mReminderState;

                if(mReminderState){
                    Drawable img = getResources().getDrawable(R.drawable.checkbox_off);
                    mReminderSwitch.setCompoundDrawablesWithIntrinsicBounds( null, null, img , null);
                    cancelAlarm();
                    reminderStateChanged(true);
                    mReminderText.setTextColor(getResources().getColor(android.R.color.darker_gray));
                } else {
                    Drawable img = getResources().getDrawable(R.drawable.checkbox_on);
                    mReminderSwitch.setCompoundDrawablesWithIntrinsicBounds( null, null, img , null);
                    reminderStateChanged(false);
                    mReminderText.setTextColor(getResources().getColor(android.R.color.black));
                }

                mReminderText.setEnabled(!mReminderState);

                SharedPreferences settings = getActivity().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = settings.edit();
                editor.putBoolean("isDailyReminderActive", mReminderState);
                // commit writes synchronously, so the flag is stored before the handler returns.
                editor.commit();
            }
        });
        signOutBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity)getActivity()).getLaundryHelper().sendVerySimpleJson("logout");

                // The logout event has already been reported above; then the Facebook session and
                // the stored user settings are cleared and the login screen is started, while this
                // fragment's activity is not finished here.
                LoginManager.getInstance().logOut();
                Settings.getInstance(getActivity()).removeUserSettings();
                Intent intent = new Intent(getActivity(), LoginActivity.class);
                startActivity(intent);
            }
        });

        mReminderText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mReminderDialog.show();
            }
        });

        // Save schedules whatever time the label shows, including the initial current time if the
        // picker was never used.
        view.findViewById(R.id.save_reminder_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setReminder();
            }
        });
        view.findViewById(R.id.stop_reminder_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stop only cancels the alarm; the stored switch flag and the label stay as they
                // are.
                cancelAlarm();
            }
        });

        return view;
    }

    private void cancelAlarm() {
        mAlarm.cancelAlarm(getActivity());
    }

    private void setReminderText(Time time) {
        String datetimeText = getTimeString(time);

        mReminderText.setText(datetimeText);
    }


    /**
     * Pads both fields to two digits: hour 7 and minute 5 give "07:05", and hour 14 and minute 30
     * give "14:30".
     */
    private String getTimeString(Time time) {
        String mins = time.minute <= 9 ? "0" + time.minute : "" + time.minute;
        String hours = time.hour <= 9 ? "0" + time.hour : "" + time.hour;

        String datetimeText = hours + ":" + mins;

        return datetimeText;
    }

    /**
     * Schedules mTime, the time the reminder text shows. The event is reported before scheduling.
     */
    private void setReminder() {
        reminderSet();

        // Any existing alarm is cancelled first, so only the new time stays scheduled.
        mAlarm.cancelAlarm(getActivity());
        int hour = mTime.hour;
        int min = mTime.minute;

        // Builds today's date with the chosen hour and minute and seconds set to zero; picking
        // 14:30 gives today at 14:30:00. Milliseconds keep their current value.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, min);
        calendar.set(Calendar.SECOND, 0);

        mAlarm.setAlarm(getActivity().getApplicationContext(), calendar);
    }

    /**
     * Sends action "reminder_set" with the time formatted as HH:MM by getTimeString.
     */
    private void reminderSet() {
        List<Pair<String, String>> events = new ArrayList<>();
        events.add(Pair.create("action", "reminder_set"));
        events.add(Pair.create("time", getTimeString(mTime)));

        ((MainActivity)getActivity()).getLaundryHelper().sendSimpleJson(events);
    }

    /**
     * Sends action "reminder_state_changed" with "true" or "false" as the enabled value.
     */
    private void reminderStateChanged(boolean reminderState) {
        List<Pair<String, String>> events = new ArrayList<>();
        events.add(Pair.create("action", "reminder_state_changed"));
        events.add(Pair.create("enabled", String.valueOf(reminderState)));

        ((MainActivity)getActivity()).getLaundryHelper().sendSimpleJson(events);
    }
}
