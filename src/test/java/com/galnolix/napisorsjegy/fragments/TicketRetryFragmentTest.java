/*
 * Opens the retry dialog over the current ticket, sets through WebDialog.completeNextWith how the
 * next invite dialog completes, and presses retry. With three recipients the invite is posted and
 * a new ticket replaces the old one. With two recipients or the dialog's error, only the
 * three-friends toast appears, the old ticket stays and nothing is posted.
 */
package com.galnolix.napisorsjegy.fragments;

import static com.galnolix.napisorsjegy.fragments.TicketFragmentTest.*;
import static org.junit.Assert.*;

import android.os.Bundle;

import com.facebook.internal.WebDialog;
import com.galnolix.napisorsjegy.AppTest;
import com.galnolix.napisorsjegy.R;
import com.galnolix.napisorsjegy.activities.MainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class TicketRetryFragmentTest extends AppTest {

    @Test
    public void invitingThreeFriendsOpensAFreshTicketAndPostsTheInvite() throws Exception {
        String uid = freshId();
        MainActivity main = ticket(uid);
        TicketFragment old = ticketFragment(main);
        // Must come before invite(): show() reads the values once and clears them.
        WebDialog.completeNextWith(request(3));
        invite(main);
        waitFor("invite", () -> last("action_meghivas.php", uid) != null);
        // Requiring content other than the old fragment keeps the wait from passing while the old
        // ticket is still on screen.
        waitFor("fresh ticket", () -> shownPopUp(main) == null
                && content(main) != old);
        ticketFragment(main);
    }

    /** A request to two friends, or the dialog's error, only asks for three friends. */
    @Test
    public void fewerThanThreeFriendsOrAnErrorOnlyAsksForThree() throws Exception {
        String uid = freshId();
        MainActivity main = ticket(uid);
        TicketFragment old = ticketFragment(main);
        // A null Bundle leaves no values for the next show(), so that round completes with the
        // dialog's error instead.
        for (Bundle values : new Bundle[] {request(2), null}) {
            // Counted before each round so the wait only accepts a toast raised by this round.
            int toasts = ShadowToast.shownToastCount();
            WebDialog.completeNextWith(values);
            invite(main);
            waitFor("toast", () -> ShadowToast.shownToastCount() > toasts && shownPopUp(main) == null);
            assertEquals(main.getString(R.string.invite_three_friends), ShadowToast.getTextOfLatestToast());
            assertSame(old, ticketFragment(main));
        }
        // Checked once after both rounds: neither a short request nor an error posts an invite.
        assertNull(last("action_meghivas.php", uid));
    }

    private static void invite(MainActivity main) throws Exception {
        // Shown under the same tag that click uses to find the retry button.
        new TicketRetryFragment(ticketFragment(main)).show(main.getSupportFragmentManager(), "TicketRetryFragment");
        click(main, "TicketRetryFragment", R.id.dialog_retry_btn);
    }

    /**
     * Builds the values the invite dialog completes with: a request key plus one to[i] per friend,
     * so friends = 2 gives to[0] and to[1], each a 15-digit id ending in i.
     */
    private static Bundle request(int friends) {
        Bundle values = new Bundle();
        values.putString("request", "1");
        for (int i = 0; i < friends; i++) {
            values.putString("to[" + i + "]", "10000000000000" + i);
        }
        return values;
    }
}
