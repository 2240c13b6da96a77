/*
 * Opens the prize list from the side menu with today's question unanswered. It checks today's
 * prize text, the five prize rows and the name and sponsor image of the last row. It also checks
 * the ACTION_VIEW intent that a tap on that row starts. The loading indicator must be hidden once
 * the rows exist.
 */
package com.galnolix.napisorsjegy.fragments;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galnolix.napisorsjegy.AppTest;
import com.galnolix.napisorsjegy.R;
import com.galnolix.napisorsjegy.activities.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class PrizeListFragmentTest extends AppTest {

    @Test
    public void menuShowsTodaysPrizeTextAndPrizesWithImagesAndATapOpensThePrizeUrl() throws Exception {
        answeredToday(false);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.menu_prizes).performClick();
        idle();
        ListView list = (ListView) main.findViewById(android.R.id.list);
        // The rows load asynchronously, so the test polls until there are exactly five before
        // reading any of them.
        waitFor("prizes", () -> list.getChildCount() == 5);
        assertEquals("Mai nyeremények: egy kerékpár, 10 000 Ft készpénz és 20%-os vásárlási kuponok",
                ((TextView) main.findViewById(R.id.daily_prize_desc)).getText().toString());
        assertEquals(View.GONE, main.findViewById(R.id.prize_loading).getVisibility());
        // Index 4 is the last of the five rows, and its sponsor image and link are checked below.
        View row = list.getChildAt(4);
        assertEquals("Levendula Kozmetika", ((TextView) row.findViewById(R.id.item_prize_txt)).getText().toString());

        // Ion loads a row's image when the row is first drawn.
        list.draw(new Canvas(Bitmap.createBitmap(list.getWidth(), list.getHeight(), Bitmap.Config.ARGB_8888)));
        // The bitmap matches the list's size, so drawing it lays out every visible row and starts
        // the image loads.
        ImageView image = (ImageView) row.findViewById(R.id.item_prize_sponsor_img);
        // Polls until the drawable Ion set reports the width of the served image, which shows the
        // download finished and replaced the earlier drawable.
        waitFor("prize image", () -> image.getDrawable().getIntrinsicWidth() == 64);

        // The tap goes to the item_prize view inside the row, and that starts the ACTION_VIEW
        // intent for the sponsor's link.
        row.findViewById(R.id.item_prize).performClick();
        Intent view = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://example.com/levendula", view.getDataString());
    }
}
