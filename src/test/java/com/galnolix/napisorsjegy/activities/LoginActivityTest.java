package com.galnolix.napisorsjegy.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.galnolix.napisorsjegy.AppTest;
import com.galnolix.napisorsjegy.R;
import com.galnolix.napisorsjegy.utils.Settings;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class LoginActivityTest extends AppTest {

    /** README's start command: from the launcher through sign-in and the rules to today's first screen. */
    @Test
    public void signInGoesThroughTheRulesToTodaysQuestion() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        print("LoginActivity", login.getWindow().getDecorView());
        login.findViewById(R.id.login_btn).performClick();
        waitFor("sign-in", () -> login.isFinishing());

        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(RulesActivity.class.getName(), next.getComponent().getClassName());
        RulesActivity rules = Robolectric.buildActivity(RulesActivity.class, next).setup().get();
        print("RulesActivity", rules.getWindow().getDecorView());
        rules.findViewById(R.id.buttonRulesAccept).performClick();

        next = shadowOf(rules).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        TextView question = (TextView) main.findViewById(R.id.question_text);
        waitFor("today's question", () -> question.getText().length() > 0);
        print("MainActivity", main.findViewById(R.id.content_frame));
    }

    @Test
    public void signedInUserWithRulesAcceptedGoesStraightToMain() {
        AccessToken.setCurrentAccessToken(new AccessToken(String.valueOf(System.nanoTime())));
        Settings.getInstance(RuntimeEnvironment.getApplication()).saveRulesAccepted(true);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertTrue(login.isFinishing());
        assertNull(login.findViewById(R.id.login_btn));
        assertEquals(MainActivity.class.getName(),
                shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    private static void print(String screen, View view) {
        StringBuilder texts = new StringBuilder();
        collect(view, texts);
        System.out.println("== " + screen + ":" + texts);
    }

    private static void collect(View view, StringBuilder texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append("\n   ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
