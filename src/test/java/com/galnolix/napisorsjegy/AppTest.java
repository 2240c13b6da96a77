package com.galnolix.napisorsjegy;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.facebook.login.LoginManager;
import com.galnolix.napisorsjegy.activities.MainActivity;
import com.galnolix.napisorsjegy.utils.BaseSettings;
import com.galnolix.napisorsjegy.utils.LaundryHelper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServers;

/**
 * Base of the app's tests: the stand-in servers run, and each test starts signed out, with the
 * app's singletons made anew for the test's application.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    @Before
    public void resetApp() throws Exception {
        StandInServers.start();
        LoginManager.getInstance().logOut();
        Field settings = BaseSettings.class.getDeclaredField("mInstance");
        settings.setAccessible(true);
        settings.set(null, null);
        Field initialized = LaundryHelper.class.getDeclaredField("mIsInitialized");
        initialized.setAccessible(true);
        initialized.set(LaundryHelper.getInstance(), false);
    }

    /** The text of the TextView with that id in the row, or in the activity. */
    protected static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    protected static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /** Runs the main looper until the condition holds, while the stand-ins answer. */
    protected static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("Timed out waiting for " + what);
            }
            Thread.sleep(50);
        }
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The screen shown in MainActivity's content frame. */
    protected static Fragment content(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    protected static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("my_shared_preferences", 0);
    }

    /** This device's live events with the given action. */
    protected static List<JSONObject> events(String action) throws Exception {
        String device = prefs().getString("uniqueId", "");
        List<JSONObject> found = new ArrayList<>();
        for (Map<String, String> p : StandInServers.requests("live_event")) {
            JSONObject event = new JSONObject(p.get("event"));
            if (device.equals(p.get("device_id")) && action.equals(event.optString("action"))) {
                found.add(event);
            }
        }
        return found;
    }

    /** Stores today's question as answered, rightly or wrongly. */
    protected static void answeredToday(boolean correctly) {
        prefs().edit()
                .putBoolean(MainActivity.KEY_IS_QUESTION_ANSWERED, true)
                .putBoolean(MainActivity.KEY_IS_QUESTION_ANSWERED_CORRECTLY, correctly)
                .putLong(MainActivity.KEY_IS_QUESTION_ANSWERED_DATE, System.currentTimeMillis())
                .commit();
    }
}
