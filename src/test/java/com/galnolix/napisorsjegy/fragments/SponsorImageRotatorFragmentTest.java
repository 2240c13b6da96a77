/*
 * Opens the sliding menu and checks the sponsor pager. Five sponsors are laid out three to a page,
 * which gives two pages, 3 + 2, with the second page's third slot hidden. page() finds a page by
 * the content description of its first image rather than by child index. Tapping a sponsor image
 * starts an ACTION_VIEW intent for its link and records a house_ad_clicked event.
 */
package com.galnolix.napisorsjegy.fragments;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.galnolix.napisorsjegy.AppTest;
import com.galnolix.napisorsjegy.R;
import com.galnolix.napisorsjegy.activities.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SponsorImageRotatorFragmentTest extends AppTest {

    @Test
    public void menuShowsSponsorsThreeToAPageAndATapOpensTheSponsorAndIsTracked() throws Exception {
        answeredToday(false);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.getSlidingMenu().toggle();
        ViewPager pager = (ViewPager) main.findViewById(R.id.intro_pager);
        // Both conditions are needed: the adapter is set once the sponsors load, and both pages
        // must be laid out as children before they can be searched.
        waitFor("sponsor pages", () -> pager.getAdapter() != null && pager.getChildCount() == 2);
        assertEquals(2, pager.getAdapter().getCount());
        View first = page(pager, "Bringa Bolt");
        View second = page(pager, "Napfény Utazási Iroda");
        assertEquals("Zöldséges Kft.", first.findViewById(R.id.sponsor_2_img).getContentDescription());
        assertEquals("Kék Bank", first.findViewById(R.id.sponsor_3_img).getContentDescription());
        assertEquals("Levendula Kozmetika", second.findViewById(R.id.sponsor_2_img).getContentDescription());
        // The second page holds only two sponsors, so its third image view is hidden rather than
        // left empty.
        assertEquals(View.GONE, second.findViewById(R.id.sponsor_3_img).getVisibility());

        second.findViewById(R.id.sponsor_2_img).performClick();
        Intent view = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://example.com/levendula", view.getDataString());
        // The tap is also tracked; the event is recorded asynchronously, so the test polls for it.
        waitFor("house_ad_clicked", () -> !events("house_ad_clicked").isEmpty());
    }

    private static View page(ViewPager pager, String firstSponsor) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            // The first sponsor's content description identifies the page, because the pager's
            // child order is not relied on here.
            if (firstSponsor.equals(page.findViewById(R.id.sponsor_1_img).getContentDescription())) {
                return page;
            }
        }
        throw new AssertionError("no page starts with " + firstSponsor);
    }
}
