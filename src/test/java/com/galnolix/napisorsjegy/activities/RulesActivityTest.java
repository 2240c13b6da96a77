/*
 * Pressing accept on the rules screen must store the acceptance, start MainActivity and finish the
 * rules activity so it does not stay behind MainActivity.
 */
package com.galnolix.napisorsjegy.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.galnolix.napisorsjegy.AppTest;
import com.galnolix.napisorsjegy.R;
import com.galnolix.napisorsjegy.utils.Settings;

import org.junit.Test;
import org.robolectric.Robolectric;

public class RulesActivityTest extends AppTest {

    @Test
    public void acceptingKeepsTheRulesAcceptedAndOpensMain() {
        RulesActivity rules = Robolectric.buildActivity(RulesActivity.class).setup().get();
        rules.findViewById(R.id.buttonRulesAccept).performClick();
        assertTrue(Settings.getInstance(rules).isRulesAccepted());
        // Reading the key straight from the preferences shows the flag was written to storage, not
        // only reported by the Settings getter.
        assertTrue(prefs().getBoolean(Settings.KEY_RULES_ACCEPTED, false));
        assertEquals(MainActivity.class.getName(),
                shadowOf(rules).getNextStartedActivity().getComponent().getClassName());
        assertTrue(rules.isFinishing());
    }
}
