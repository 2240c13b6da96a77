/*
 * Opens the coupon list from the side menu for two saved users: one with a single coupon and one
 * with none. openCoupons leaves today's question unanswered and saves the user id before
 * MainActivity is built, so both are in place when the activity starts. The tests then wait for
 * the asynchronous load to either fill the list or reveal the empty view. Both also check that the
 * loading indicator is hidden at the end.
 */
package com.galnolix.napisorsjegy.fragments;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.galnolix.napisorsjegy.AppTest;
import com.galnolix.napisorsjegy.R;
import com.galnolix.napisorsjegy.activities.MainActivity;
import com.galnolix.napisorsjegy.utils.Settings;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class CouponListFragmentTest extends AppTest {

    private MainActivity openCoupons(String uid) {
        answeredToday(false);
        Settings.getInstance(RuntimeEnvironment.getApplication()).saveFacebookId(uid);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.menu_coupons).performClick();
        idle();
        return main;
    }

    @Test
    public void menuListsTheUsersCouponsAndATapOpensTheCouponUrl() throws Exception {
        MainActivity main = openCoupons("333333333333333");
        ListView list = (ListView) main.findViewById(android.R.id.list);
        // The saved user id decides which coupons come back; this id yields exactly one row, and
        // each of its text fields is checked below.
        waitFor("coupons", () -> list.getChildCount() == 1);
        View row = list.getChildAt(0);
        assertEquals("Ingyenes szállítás", text(row, R.id.coupon_txt));
        assertEquals("ZLD-SZALL-9", text(row, R.id.coupon_code_txt));
        assertEquals("Friss kosár", text(row, R.id.coupon_campaign_txt));
        assertEquals("Ingyenes házhozszállítás a következő rendelésnél", text(row, R.id.coupon_description_txt));
        // Once rows exist, the empty view and the loading indicator must both be gone.
        assertEquals(View.GONE, main.findViewById(R.id.empty_coupon_list).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.coupon_loading).getVisibility());

        // Tapping the row leaves the app: it starts an ACTION_VIEW intent for the coupon's link
        // rather than opening a screen of its own.
        row.performClick();
        Intent view = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://example.com/zoldseges/kupon", view.getDataString());
    }

    @Test
    public void noCouponsShowTheEmptyView() throws Exception {
        MainActivity main = openCoupons("444444444444444");
        View empty = main.findViewById(R.id.empty_coupon_list);
        waitFor("empty view", () -> empty.getVisibility() == View.VISIBLE);
        // getCount reads the adapter, so it confirms that no items were loaded at all, not only
        // that none are drawn.
        assertEquals(0, ((ListView) main.findViewById(android.R.id.list)).getCount());
        assertEquals(View.GONE, main.findViewById(R.id.coupon_loading).getVisibility());
    }
}
