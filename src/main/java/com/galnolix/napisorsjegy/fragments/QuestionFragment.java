/*
 * Presents one two-choice question fetched by a POST task and records the answer in shared
 * preferences. onCreateView inflates the layout, keeps references to the text, the buttons and the
 * loading frame, and starts the task. On success, the question and button labels are filled, and
 * the correct and wrong click listeners are wired according to which answer the result marks as
 * correct. Either listener navigates away and writes that a question was answered, whether it was
 * correct, and when; only the correct one also reports an event. The listeners are field
 * initializers, so they exist before any response attaches them.
 */
package com.galnolix.napisorsjegy.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.galnolix.napisorsjegy.R;
import com.galnolix.napisorsjegy.activities.MainActivity;
import com.galnolix.napisorsjegy.asyncservicetasks.DataServiceTask;
import com.galnolix.napisorsjegy.common.HttpRequestMethod;
import com.galnolix.napisorsjegy.common.Result;
import com.galnolix.napisorsjegy.interfaces.TaskNotifier;
import com.galnolix.napisorsjegy.json.builder.QuestionBuilder;
import com.galnolix.napisorsjegy.json.parser.QuestionParser;
import com.galnolix.napisorsjegy.model.QuestionResult;

import java.util.Date;

public class QuestionFragment extends Fragment {

    private static final String LOG_TAG = "QuestionFragment";
    private static final String PREFS_NAME = "my_shared_preferences";

    private View mView;
    private TextView mQuestionText;
    private Button mAnswer1Btn;
    private Button mAnswer2Btn;
    private TextView mRetryText;
    private FrameLayout mQuestionLoading;

    @Override
    public View onCreateView (LayoutInflater inflater, ViewGroup container,
                               Bundle savedInstanceState) {

        // Views are looked up here, before the task starts, because the notifier callbacks write
        // to these fields.
        mView = inflater.inflate(R.layout.fragment_question, null);

        mQuestionText = (TextView) mView.findViewById(R.id.question_text);
        mAnswer1Btn = (Button) mView.findViewById(R.id.answer1_btn);
        mAnswer2Btn = (Button) mView.findViewById(R.id.answer2_btn);
        mRetryText = (TextView) mView.findViewById(R.id.question_retry_text);
        mQuestionLoading = (FrameLayout) mView.findViewById(R.id.question_loading);

        try {
            mQuestionLoading.setVisibility(View.VISIBLE);
            new DataServiceTask()
                    .setLogTag(LOG_TAG)
                    .setBuilder(new QuestionBuilder())
                    .setMethod(HttpRequestMethod.POST)
                    .setParser(new QuestionParser())
                    .setNotifier(new TaskNotifier() {
                        @Override
                        public void success(Result result) {
                            // If the fragment is detached, metrics is never filled and its density
                            // stays 0, so the small-text branch below is skipped.
                            DisplayMetrics metrics = new DisplayMetrics();
                            if (getActivity() != null) {
                                getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
                            }

                            // 0.75 is the density of low-density (ldpi) screens; only there is the
                            // question text set to size 12.
                            if (metrics.density == 0.75) {
                                mQuestionText.setTextSize(12);
                            }

                            QuestionResult questionResults = (QuestionResult) result.getContent();

                            mQuestionText.setText(questionResults.getmQuestion());
                            mAnswer1Btn.setText(questionResults.getmAnswer1());
                            mAnswer2Btn.setText(questionResults.getmAnswer2());

                            // Example: a value of 1 makes the first button correct, while 2 or any
                            // other value makes the second button correct.
                            if (questionResults.getmNumberOfCorrectAnswer() == 1) {
                                mAnswer1Btn.setOnClickListener(correctClick);
                                mAnswer2Btn.setOnClickListener(falseClick);
                            } else {
                                mAnswer2Btn.setOnClickListener(correctClick);
                                mAnswer1Btn.setOnClickListener(falseClick);
                            }
                            
                            // The loading frame is hidden through runOnUiThread, and not at all
                            // when the fragment has no activity.
                            if (getActivity() != null) {
                      		  getActivity().runOnUiThread(new Runnable() {
                                      public void run() {
                                    	  mQuestionLoading.setVisibility(View.GONE);
                                      }
                                  });  
                            }

                        }

                        @Override
                        public void failed(com.galnolix.napisorsjegy.common.Error error) {
                            Log.d(LOG_TAG, "failed");
                            
                            // On failure, the question and buttons keep their layout defaults and
                            // get no click listeners; only the loading frame is hidden.
                            if (getActivity() != null) {
                            getActivity().runOnUiThread(new Runnable() {
		                    public void run() {
		                    	  mQuestionLoading.setVisibility(View.GONE);
		                      }
		                  });  
                        }
                        
                    }

                    }).execute("https://api.example/apps/kaparossorsjegy/api/kerdes.php");
        } catch (IllegalArgumentException ex) {
            // Setup exceptions are only logged, and the loading frame shown above stays visible.
            errorHandler(ex);
        } catch (Exception ex) {
            errorHandler(ex);
        }

        return mView;
    }

    View.OnClickListener correctClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            final MainActivity ma = (MainActivity)getActivity();
            ma.switchContent(new TicketFragment(), "root-ticket");

            final SharedPreferences settings = getActivity()
		            .getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            final SharedPreferences.Editor editor = settings.edit();

            // The answer is stored under three keys in the shared preferences file: answered,
            // answered correctly, and the answer time in epoch milliseconds.
            editor.putBoolean("isQuestionAnswered",true);
            editor.putBoolean("isQuestionAnsweredCorrectly",true);

            // The Date is built from the current millis and read back unchanged, so the stored
            // long equals System.currentTimeMillis() at the click.
            Date now = new Date(System.currentTimeMillis());
            editor.putLong("isQuestionAnsweredDate", now.getTime());
            // commit writes synchronously, so the flags are persisted before onClick returns.
            editor.commit();
            
            // Only a correct answer sends an event; falseClick records its answer without one.
            ma.getLaundryHelper().sendVerySimpleJson("correct_answer");
        }
    };

    View.OnClickListener falseClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            final MainActivity ma = (MainActivity)getActivity();
            // A wrong answer leads to WrongAnswerFragment instead of the ticket screen, and
            // isQuestionAnsweredCorrectly is stored as false.
            ma.switchContent(new WrongAnswerFragment(), "root-wrong-answer");

            final SharedPreferences settings = getActivity()
                    .getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            final SharedPreferences.Editor editor = settings.edit();

            editor.putBoolean("isQuestionAnswered", true);
            editor.putBoolean("isQuestionAnsweredCorrectly",false);

            Date now = new Date(System.currentTimeMillis());
            editor.putLong("isQuestionAnsweredDate", now.getTime());
            editor.commit();
        }
    };

    private void errorHandler(Exception exception) {
        exception.printStackTrace();
        // Null messages are kept away from Log.e, while the stack trace prints regardless.
        if (exception.getMessage() != null) {
            Log.e(LOG_TAG, exception.getMessage());
        }
    }
}
