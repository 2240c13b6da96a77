/*
 * Covers voting for a foundation from the ticket screen. The first test opens the vote pop-up,
 * follows it to FoundationListFragment and checks every row against the list alapitvanyok.php
 * returns. It then taps the second row and checks the recorded vote, the return to TicketFragment
 * and the thank-you toast. The second test taps a row and destroys the activity before the vote
 * reply can arrive, then keeps running long enough for that reply to be handled. Ticket setup,
 * pop-up and request helpers come from TicketFragmentTest.
 */
package com.galnolix.napisorsjegy.fragments;

import static com.galnolix.napisorsjegy.fragments.TicketFragmentTest.*;
import static org.junit.Assert.*;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.galnolix.napisorsjegy.AppTest;
import com.galnolix.napisorsjegy.R;
import com.galnolix.napisorsjegy.activities.MainActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class FoundationListFragmentTest extends AppTest {

    /** Vote pop-up → foundations with percentages; a tap votes, thanks and returns to the ticket. */
    @Test
    public void voteListsFoundationsAndSendsTheTappedOne() throws Exception {
        // A vote from a different fresh id is now in the request log too; last() filters by uid,
        // so that entry never counts as this user's vote.
        post("https://api.example/apps/kaparossorsjegy/api/alapitvanyvalaszt.php?szavazott=3&uid=" + freshId());
        String uid = freshId();
        MainActivity main = ticket(uid);
        new TicketFoundationFragment(ticketFragment(main)).show(main.getSupportFragmentManager(), "TicketFoundationFragment");
        click(main, "TicketFoundationFragment", R.id.dialog_vote_btn);
        // Voting closes the pop-up and swaps the content to the foundation list; both must be true
        // before the list view is looked up.
        waitFor("list", () -> shownPopUp(main) == null
                && content(main) instanceof FoundationListFragment);
        ListView list = (ListView) main.findViewById(android.R.id.list);
        waitFor("foundations", () -> list.getChildCount() > 0);
        JSONArray expected = new JSONArray(post("https://api.example/apps/kaparossorsjegy/api/alapitvanyok.php"));
        assertEquals(expected.length(), list.getChildCount());
        for (int i = 0; i < expected.length(); i++) {
            View row = list.getChildAt(i);
            JSONObject foundation = expected.getJSONObject(i);
            assertEquals(foundation.getString("nev"), ((TextView) row.findViewById(R.id.user_name_txt)).getText().toString());
            // The percentage comes from the szazalek field with a "%" sign appended, for example
            // 40 shows as "40%".
            assertEquals(foundation.getInt("szazalek") + "%", ((TextView) row.findViewById(R.id.tvPercent)).getText().toString());
        }
        // Position 1 is the second foundation, so its id is what the szavazott parameter of the
        // recorded request must carry.
        list.performItemClick(list.getChildAt(1), 1, 1);
        waitFor("vote", () -> last("alapitvanyvalaszt.php", uid) != null);
        assertEquals(expected.getJSONObject(1).getString("id"), last("alapitvanyvalaszt.php", uid).get("szavazott"));
        waitFor("ticket", () -> content(main) instanceof TicketFragment);
        assertEquals("Köszönjük, hogy szavazott!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aVoteReplyAfterTheActivityIsGoneIsTakenWithoutACrash() throws Exception {
        String uid = freshId();
        ActivityController<MainActivity> controller = ticketController(uid);
        controller.get().switchContent(new FoundationListFragment(), "root-foundation");
        idle();
        ListView list = (ListView) controller.get().findViewById(android.R.id.list);
        waitFor("foundations", () -> list.getChildCount() > 0);
        list.performItemClick(list.getChildAt(0), 0, 0);
        // The activity is torn down right after the tap, so the vote's reply arrives with no
        // activity to update.
        controller.pause().stop().destroy();
        waitFor("vote", () -> last("alapitvanyvalaszt.php", uid) != null);
        // The request is already seen; the extra second lets the reply be handled while the test
        // is still running.
        long end = System.currentTimeMillis() + 1000;
        waitFor("its reply", () -> System.currentTimeMillis() > end);
    }
}
