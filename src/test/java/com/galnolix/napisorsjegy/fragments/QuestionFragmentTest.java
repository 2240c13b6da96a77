/*
 * Tests today's question screen. The helper answer() builds MainActivity, waits for the question
 * to load and fetches the same question from kerdes.php to learn which button is the right one. It
 * then clicks the right or the wrong button and checks the three stored preferences, and the tests
 * check which screen follows. One test destroys the activity before the question arrives and waits
 * for the text to be filled anyway, showing that a late reply is taken without a crash.
 */
package com.galnolix.napisorsjegy.fragments;

import static com.galnolix.napisorsjegy.fragments.TicketFragmentTest.post;
import static org.junit.Assert.*;

import android.view.View;
import android.widget.TextView;

import com.galnolix.napisorsjegy.AppTest;
import com.galnolix.napisorsjegy.R;
import com.galnolix.napisorsjegy.activities.MainActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class QuestionFragmentTest extends AppTest {

    @Test
    public void rightAnswerOpensTheTicketAndIsStoredAndTracked() throws Exception {
        MainActivity main = answer(true);
        assertTrue(content(main) instanceof TicketFragment);
        // Waits for the correct_answer event to be recorded after the answer.
        waitFor("correct_answer", () -> !events("correct_answer").isEmpty());
        View cover = main.findViewById(R.id.scratch_image);
        View prize = main.findViewById(R.id.prize_image);
        waitFor("ticket", () -> prize.getVisibility() == View.VISIBLE);
        // toggle() switches between the scratch cover and the prize: the first call hides the
        // prize behind the cover and the second shows the prize again.
        main.toggle();
        assertEquals(View.VISIBLE, cover.getVisibility());
        assertEquals(View.GONE, prize.getVisibility());
        main.toggle();
        waitFor("ticket shown", () -> cover.getVisibility() == View.GONE && prize.getVisibility() == View.VISIBLE);
    }

    @Test
    public void wrongAnswerOpensWrongAnswerScreenAndIsStored() throws Exception {
        assertTrue(content(answer(false)) instanceof WrongAnswerFragment);
    }

    @Test
    public void aQuestionThatArrivesAfterTheActivityIsGoneIsTakenWithoutACrash() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // The view is kept as a plain object, so it can still be read after its activity is
        // destroyed.
        TextView question = (TextView) controller.get().findViewById(R.id.question_text);
        controller.pause().stop().destroy();
        // The text becoming non-empty shows the question reply was still applied to the view after
        // the activity was gone.
        waitFor("the late question", () -> question.length() > 0);
    }

    /** Today's question from kerdes.php is shown; the given answer is clicked and its record checked. */
    private static MainActivity answer(boolean right) throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(content(main) instanceof QuestionFragment);
        waitFor("question", () -> text(main, R.id.question_text).length() > 0);
        JSONObject question = new JSONObject(post("https://api.example/apps/kaparossorsjegy/api/kerdes.php"));
        assertEquals(question.getString("kerdes"), text(main, R.id.question_text));
        assertEquals(question.getString("v1"), text(main, R.id.answer1_btn));
        assertEquals(question.getString("v2"), text(main, R.id.answer2_btn));
        // helyes names the right answer, and 1 means answer1_btn. For right=true and helyes=2,
        // first is false, first == right is false, and answer2_btn is clicked.
        boolean first = question.getInt("helyes") == 1;
        // The stored answer date must fall between this moment and the check below.
        long before = System.currentTimeMillis();
        main.findViewById(first == right ? R.id.answer1_btn : R.id.answer2_btn).performClick();
        waitFor("next screen", () -> !(content(main) instanceof QuestionFragment));
        assertTrue(prefs().getBoolean(MainActivity.KEY_IS_QUESTION_ANSWERED, false));
        // The default is the opposite of right, so a missing key fails the assertion instead of
        // passing on the default.
        assertEquals(right, prefs().getBoolean(MainActivity.KEY_IS_QUESTION_ANSWERED_CORRECTLY, !right));
        long date = prefs().getLong(MainActivity.KEY_IS_QUESTION_ANSWERED_DATE, 0);
        assertTrue(date >= before && date <= System.currentTimeMillis());
        return main;
    }
}
