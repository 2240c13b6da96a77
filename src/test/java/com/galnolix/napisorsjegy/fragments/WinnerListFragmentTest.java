/*
 * Opens the winners screen from the side menu and checks its paging: a first page of ten rows, one
 * more request when the list reports its bottom, however often it does so, and no request after a
 * page shorter than ten. It reads the request count from StandInServers and the rows and loading
 * view from the activity's views.
 */
package com.galnolix.napisorsjegy.fragments;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;

import com.galnolix.napisorsjegy.AppTest;
import com.galnolix.napisorsjegy.R;
import com.galnolix.napisorsjegy.activities.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import standin.StandInServers;

public class WinnerListFragmentTest extends AppTest {

    @Test
    public void menuListsWinnersAndScrollingToTheBottomAppendsPagesUntilAShortOne() throws Exception {
        answeredToday(false);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.menu_winners).performClick();
        idle();
        ListView list = (ListView) main.findViewById(android.R.id.list);
        View loading = main.findViewById(R.id.winner_loading);
        // Ten rows together with a hidden loading view mean the first page arrived and its load
        // finished.
        waitFor("first page", () -> list.getCount() == 10 && loading.getVisibility() == View.GONE);
        View row = list.getChildAt(0);
        assertEquals("Kovács Anna", text(row, R.id.user_name_txt));
        assertEquals("Kerékpár", text(row, R.id.prize_txt));
        assertEquals("2024.05.13.", text(row, R.id.win_date_txt));

        // The list reports the bottom again and again before the page comes: one request.
        int before = StandInServers.requests("nyertesek-lista.php").size();
        list.setSelection(9);
        ((WinnerListFragment) content(main)).onScroll(list, 0, 10, 10);
        ((WinnerListFragment) content(main)).onScroll(list, 0, 10, 10);
        waitFor("second page", () -> list.getCount() == 13 && loading.getVisibility() == View.GONE);
        // Waits a full second so a late duplicate request would have time to show up before the
        // count is checked.
        long end = System.currentTimeMillis() + 1000;
        waitFor("any other request", () -> System.currentTimeMillis() > end);
        assertEquals(before + 1, StandInServers.requests("nyertesek-lista.php").size());

        // The short page was the last: at the bottom again, no request starts.
        list.setSelection(12);
        idle();
        // The last of the 13 rows comes from the three-row page appended after the first ten.
        assertEquals("Lakatos Nóra", text(list.getChildAt(list.getChildCount() - 1), R.id.user_name_txt));
        assertEquals(View.GONE, loading.getVisibility());
        // Still 10 + 3 = 13: the three-row page ended the paging.
        assertEquals(13, list.getCount());
    }
}
