/*
 * Drives the whole app with the static helpers of TicketFragmentTest: it prepares the user's state
 * by posting to two endpoints, opens the ticket, scratches twice and compares the pop-ups it finds
 * by tag.
 */
package com.galnolix.napisorsjegy.fragments;

import static com.galnolix.napisorsjegy.fragments.TicketFragmentTest.*;
import static org.junit.Assert.*;

import com.galnolix.napisorsjegy.AppTest;
import com.galnolix.napisorsjegy.R;
import com.galnolix.napisorsjegy.activities.MainActivity;

import org.junit.Test;

public class TicketNoLuckDialogFragmentTest extends AppTest {

    /** Voted and invited on a day without coupons: no luck; closing it lets another scratch bring a new pop-up. */
    @Test
    public void noLuckClosesAndTheNextScratchShowsItAgain() throws Exception {
        try {
            // Fixes the day the run treats as today, so the coupon-free case is the one chosen;
            // the finally block clears it so later tests see the real date again.
            System.setProperty("standin.today", "2026-12-15");
            String uid = freshId();
            post("https://api.example/apps/kaparossorsjegy/api/alapitvanyvalaszt.php?szavazott=2&uid=" + uid);
            post("https://backend.example/api/action_meghivas.php?uid=" + uid);
            MainActivity main = ticket(uid);
            assertEquals("TicketNoLuckDialogFragment", popUpAfterScratch(main));
            // Kept so the last assertion can prove the second pop-up is a new fragment, not the
            // closed one shown again.
            Object first = main.getSupportFragmentManager().findFragmentByTag("TicketNoLuckDialogFragment");
            click(main, "TicketNoLuckDialogFragment", R.id.dialog_close_no_luck_btn);
            // Waiting until no pop-up is shown makes sure the dismissal finished; scratching
            // earlier could find the old fragment still under the tag.
            waitFor("closed", () -> shownPopUp(main) == null);
            assertEquals("TicketNoLuckDialogFragment", popUpAfterScratch(main));
            assertNotSame(first, main.getSupportFragmentManager().findFragmentByTag("TicketNoLuckDialogFragment"));
        } finally {
            System.clearProperty("standin.today");
        }
    }
}
