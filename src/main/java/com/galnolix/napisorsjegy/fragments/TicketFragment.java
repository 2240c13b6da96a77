/*
 * Shows a daily scratch ticket. On view creation it fetches the day's prize text and coupon flag,
 * asks the Graph API for the current user, saves the user's id and posts it to the ticket
 * endpoint. The parsed TicketResult chooses the prize image and whether a WScratchView covers it.
 * Loss and win state is stored in SharedPreferences with a timestamp, so later reads can compare
 * it by calendar day. Scratching reports to the backend and, for a non-winning ticket, schedules
 * one of four timer tasks that open a follow-up dialog on the UI thread; those dialogs clear
 * mIsPopup when dismissed, and hide/show let the host swap the scratch layer for a static image.
 */
package com.galnolix.napisorsjegy.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnolix.napisorsjegy.R;
import com.galnolix.napisorsjegy.activities.MainActivity;
import com.galnolix.napisorsjegy.asyncservicetasks.DataServiceTask;
import com.galnolix.napisorsjegy.common.HttpRequestMethod;
import com.galnolix.napisorsjegy.common.Result;
import com.galnolix.napisorsjegy.interfaces.TaskNotifier;
import com.galnolix.napisorsjegy.json.builder.TicketBuilder;
import com.galnolix.napisorsjegy.json.builder.TodayBuilder;
import com.galnolix.napisorsjegy.json.parser.TicketParser;
import com.galnolix.napisorsjegy.json.parser.TodayParser;
import com.galnolix.napisorsjegy.model.TicketResult;
import com.galnolix.napisorsjegy.model.TodayResult;
import com.galnolix.napisorsjegy.utils.Settings;
import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.koushikdutta.ion.Ion;
import com.winsontan520.ScratchChangedListener;
import com.winsontan520.WScratchView;

import java.util.Calendar;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * Must be hosted by MainActivity, because onCreateView, showTodaysResult and the dialog timer
 * tasks all cast getActivity() to it.
 */
public class TicketFragment extends Fragment {
    private static final String LOG_TAG = "QuestionFragment";

    /**
     * Private preferences file holding noMoreScratchToday, scratchDate, didWin and winDate;
     * loadTicket writes them, and isScratchDisabledToday and showTodaysResult read them.
     */
    private static final String PREFS_NAME = "my_shared_preferences";
    private ImageView mScratchImage;
    private WScratchView mScratchView;
    /**
     * Null until the ticket request succeeds; onStart and the scratch listener check for null
     * before reading it.
     */
    private TicketResult mTicketResult;
    /**
     * Set by the today request and left null if that request fails, which the scratch listener
     * allows for before reading the coupon flag.
     */
    private TodayResult mTodayResult;
    private ImageView mPrizeImage;
    private TextView mDailyPrizeDesc;


    private FrameLayout mTicketLoading;
    /**
     * Counts scratch events; once it is above zero the popup delay drops from 2000 ms to 1000 ms.
     */
    private int mScratchCounter=0;
    /**
     * True from the moment a follow-up dialog is scheduled, so further scratches don't stack
     * dialogs; dialogs reset it on dismiss through setIsPopup(false), and onActivityResult resets
     * it too.
     */
    private boolean mIsPopup=false;
    private boolean mIsCouponToday=false;
    /**
     * Self reference handed to the dialogs from inside the timer tasks' nested Runnables, where
     * this would name the Runnable.
     */
    private TicketFragment that=this;
    private Boolean isScratchyHidden=false;
    /**
     * Set from isScratchDisabledToday once the user is known and set to true when the server
     * reports no win and nothing to scratch; show and the hide timer only touch the scratch view
     * while it is false.
     */
    private boolean mScratchDisabledToday;

    public TicketFragment() {
    }


    /**
     * Called by the dialogs on dismiss so that the next scratch may open a new one.
     */
    public void setIsPopup(boolean isPopup){
        mIsPopup = isPopup;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching to the container; registering with MainActivity afterwards
        // lets the activity call hide and show on this fragment.
        View view = inflater.inflate(R.layout.fragment_ticket, container, false);
        ((MainActivity) getActivity()).setTicketFragment(this);
        mPrizeImage = (ImageView)view.findViewById(R.id.prize_image);
        // Prize image, scratch layer and static scratch image all start GONE; the ticket or
        // stored-result path decides which becomes visible.
        mPrizeImage.setVisibility(View.GONE);
        mScratchView = (WScratchView)view.findViewById(R.id.scratch_view);

        mScratchView.setVisibility(View.GONE);

        mScratchImage = (ImageView)view.findViewById(R.id.scratch_image);
        mScratchImage.setVisibility(View.GONE);

        mTicketLoading = (FrameLayout) view.findViewById(R.id.ticket_loading);

        mDailyPrizeDesc = (TextView)view.findViewById(R.id.daily_prize_desc);
        // Runs independently of the user lookup below, so the two requests may finish in either
        // order; the coupon flag is read later from mTodayResult, not at this point.
        DataServiceTask todaysTask = new DataServiceTask();
        todaysTask.setLogTag(LOG_TAG)
                .setMethod(HttpRequestMethod.GET)
                .setBuilder(new TodayBuilder())
                .setParser(new TodayParser())
                .setNotifier(new TaskNotifier() {
                    @Override
                    public void success(Result result) {
                        mTodayResult = (TodayResult)result.getContent();
                        Log.e("res", mTodayResult.getmPrizesText());
                        mDailyPrizeDesc.setText(mTodayResult.getmPrizesText());
                        mIsCouponToday = mTodayResult.getmCoupon();
                    }

                    @Override
                    public void failed(com.galnolix.napisorsjegy.common.Error error) {
                        // On failure the description keeps its layout text and mTodayResult stays
                        // null.
                        Log.d(LOG_TAG, "failed");
                    }
                })
                .execute("https://backend.example/api/today.php");


        try {
            // Everything that needs the user runs inside the callback, so the ticket URL is built
            // only after the id has been saved.
            AccessToken accessToken = AccessToken.getCurrentAccessToken();
            GraphRequest request = GraphRequest.newMeRequest(accessToken, new GraphRequest.GraphJSONObjectCallback() {
                @Override
                public void onCompleted(JSONObject user, GraphResponse graphResponse) {
                    // The callback can arrive after the fragment has lost its activity; without
                    // one there are no preferences or views to update.
                    if (getActivity() == null) return;
                    SharedPreferences settings = getActivity().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
                    // With a null user the previously saved id is kept, so the ticket request uses
                    // whatever id Settings last stored.
                    if (user!=null) {
                        Settings.getInstance(TicketFragment.this.getActivity()).saveFacebookId(user.optString("id"));
                    }

                    // The loading frame stays up until loadTicket's callback hides it;
                    // showTodaysResult hides it at once.
                    mTicketLoading.setVisibility(View.VISIBLE);

                    // Cached in the field so show and the hide timer can consult it later without
                    // reading preferences.
                    mScratchDisabledToday = isScratchDisabledToday(settings);
                    String url = createUrl();

                    // Either asks the server for a ticket or rebuilds today's outcome from stored
                    // preferences without any request.
                    if(!mScratchDisabledToday)
                    {
                        loadTicket(url);
                    }
                    else
                    {
                        showTodaysResult(settings);
                    }

                }
            });

            String NAME = "name";
            String ID = "id";
            String PICTURE = "picture";
            String EMAIL = "email";
            String USERNAME = "username";
            String FIELDS = "fields";
            // Requested fields joined as id,name,picture,email,username.
            String REQUEST_FIELDS = TextUtils.join(",", new String[]{ID, NAME, PICTURE, EMAIL, USERNAME });

            Bundle parameters = new Bundle();
            parameters.putString(FIELDS, REQUEST_FIELDS);
            request.setParameters(parameters);
            // Asynchronous: onCreateView returns the view before the callback runs.
            GraphRequest.executeBatchAsync(request);
        } catch (IllegalArgumentException error) {
            // Errors building or sending the request are only logged; no ticket is then loaded and
            // the loading frame keeps its layout state.
            errorHandler(error);
        } catch (Exception error) {
            errorHandler(error);
        }

        return view;
    }

    private String createUrl() {
        // String.format turns a null id into the text null inside the uid query.
        String id = Settings.getInstance(getActivity()).getFacebookId();

        String url = String.format("https://backend.example/api/getkaparas.php?uid=%s", id);
        Log.e("url", url);
        return url;
    }

    // The computed state is only logged; scratching is always allowed.
    private boolean isScratchDisabledToday(SharedPreferences settings) {
        // Starts from the stored noMoreScratchToday flag and clears it when scratchDate falls on
        // another calendar day or when the saved last user differs from the current one.
        boolean scratchDisabledToday = settings.getBoolean("noMoreScratchToday",false);
        // A missing scratchDate reads as 0, the epoch, which never shares today's date, so on a
        // first run the flag is cleared.
        Date scratchDate = new Date(settings.getLong("scratchDate",0));
        // Both dates are cut to local midnight, so the result is 0 exactly on the same calendar
        // day; 23:50 yesterday against 00:10 today gives a nonzero value.
        int dateMargin =   getZeroTimeDate(new Date()).compareTo(getZeroTimeDate(scratchDate));

        if(dateMargin!=0)
        {
            scratchDisabledToday = false;
        }

        Settings s = Settings.getInstance(getActivity());
        String lastUserId = s.getLastUserId();
        String currentUserId = s.getFacebookId();
        // getLastUserId must return non-null here, or equals throws; loadTicket saves it when the
        // server reports a loss with nothing to scratch.
        if(!lastUserId.equals(currentUserId)) {
            scratchDisabledToday = false;
        }

        Log.d("DISABLED","" + scratchDisabledToday);
        return false;
    }

    private void showTodaysResult(SharedPreferences settings)
    {
        mTicketLoading.setVisibility(View.GONE);
        boolean didWin = settings.getBoolean("didWin", false);
        Date winDate = new Date(settings.getLong("winDate", 0));
        int winDateMargin = getZeroTimeDate(new Date()).compareTo(getZeroTimeDate(winDate));
        if (winDateMargin != 0) {
            didWin = false;
        }
        mPrizeImage.setVisibility(View.VISIBLE);
        mScratchView.setVisibility(View.GONE);

        // The outcome is reported through the activity's helper, and the prize type comes from
        // mTicketResult, so a ticket must already be loaded on this branch.
        if (didWin) {

            ((MainActivity)getActivity()).getLaundryHelper().sendVerySimpleJson("ticket_won");

            // Prize types 1, 2 and 3 pick three different images; any other value falls back to
            // the same image as 3.
            switch ((int)mTicketResult.getPrizeType()) {
                case (1):
                    mPrizeImage.setImageResource(R.drawable.nyeremeny_targy);
                    break;
                case (2):
                    mPrizeImage.setImageResource(R.drawable.nyeremeny_penz);
                    break;
                case (3):
                    mPrizeImage.setImageResource(R.drawable.nyeremeny_kupon);
                    break;
                default:
                    mPrizeImage.setImageResource(R.drawable.nyeremeny_kupon);
                    break;
            }

        } else {

            ((MainActivity)getActivity()).getLaundryHelper().sendVerySimpleJson("ticket_lost");

            mPrizeImage.setImageResource(R.drawable.nyeremeny_nemnyert);

        }
    }

    /**
     * POSTs to the given URL and parses a TicketResult; the answer chooses between a loss with
     * nothing to scratch, a win, and everything else, which shows the scratch layer.
     */
    private void loadTicket(String url)
    {
        DataServiceTask task = new DataServiceTask();


        task.setLogTag(LOG_TAG)
                .setBuilder(new TicketBuilder())
                .setMethod(HttpRequestMethod.POST)
                .setParser(new TicketParser())
                .setNotifier(new TaskNotifier() {
                    @Override
                    public void success(Result result) {
                        // The loading frame is hidden on every successful response, whatever it
                        // contains.
                        mTicketLoading.setVisibility(View.GONE);
                        mTicketResult = (TicketResult) result.getContent();

                        mPrizeImage.setVisibility(View.VISIBLE);
                        // Lost with nothing left to scratch: the losing image is shown uncovered,
                        // and the day is recorded as used up for this user.
                        if (mTicketResult != null && mTicketResult.getDidWin() == 0 && mTicketResult.getCanScratch() == 0) {

                            mScratchView.setVisibility(View.GONE);
                            mPrizeImage.setImageResource(R.drawable.nyeremeny_nemnyert);
                            SharedPreferences settings = getActivity().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = settings.edit();
                            Settings s = Settings.getInstance(getActivity());
                            // Saving the current id lets isScratchDisabledToday notice when a
                            // different user logs in later.
                            s.saveLastUserId(s.getFacebookId());
                            editor.putBoolean("noMoreScratchToday", true);
                            mScratchDisabledToday = true;

                            Date date = new Date(System.currentTimeMillis());
                            // The timestamp lets isScratchDisabledToday expire the flag on the
                            // next calendar day.
                            editor.putLong("scratchDate", date.getTime());

                            // commit writes synchronously, so the flags are stored before any
                            // later read.
                            editor.commit();

                        } else if (mTicketResult != null && mTicketResult.getDidWin() == 1) {

                            // A won ticket gets a scratch layer only when the server allows
                            // scratching; otherwise the prize is shown uncovered.
                            if (mTicketResult.getCanScratch() == 1) {
                                mScratchView.setVisibility(View.VISIBLE);
                            } else {
                                mScratchView.setVisibility(View.GONE);
                            }
                            // Same type-to-image mapping as in showTodaysResult.
                            switch ((int)mTicketResult.getPrizeType()) {
                                case (1):
                                    mPrizeImage.setImageResource(R.drawable.nyeremeny_targy);
                                    break;
                                case (2):
                                    mPrizeImage.setImageResource(R.drawable.nyeremeny_penz);
                                    break;
                                case (3):
                                    mPrizeImage.setImageResource(R.drawable.nyeremeny_kupon);
                                    break;
                                default:
                                    mPrizeImage.setImageResource(R.drawable.nyeremeny_kupon);
                                    break;
                            }
                            Log.e("mTicketResult", "nyert");
                            SharedPreferences settings = getActivity().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = settings.edit();
                            // The win is stored with winDate so that showTodaysResult treats it as
                            // valid only for today.
                            editor.putBoolean("didWin", true);

                            Date date = new Date(System.currentTimeMillis());
                            editor.putLong("winDate", date.getTime());

                            editor.commit();

                        } else {
                            // Covers a null result, a lost ticket that can still be scratched and
                            // didWin values other than 0 or 1; the prize image keeps its layout
                            // source under the layer.
                            mScratchView.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void failed(com.galnolix.napisorsjegy.common.Error error) {
                        Log.d(LOG_TAG, "failed");
                        // Only the loading frame is hidden; the prize image and scratch layer stay
                        // GONE.
                        mTicketLoading.setVisibility(View.GONE);

                    }
                })
                .execute(url);
    }


    /**
     * Returns a new Date at 00:00:00.000 of the same day in the default time zone, so two results
     * are equal exactly when the inputs share a local calendar day.
     */
    public static Date getZeroTimeDate(Date fecha){
        Calendar calendar = Calendar.getInstance();

        calendar.setTime(fecha);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        return calendar.getTime();
    }

    /**
     * Called when the Fragment is visible to the user.
     */
    @Override
    public void onStart() {
        super.onStart();

        // Each scratch event posts to the action endpoint with the saved uid, without waiting for
        // or checking the response.
        mScratchView.setOnScratchChangedListener(new ScratchChangedListener() {
            @Override
            public void OnScratchChanged() {

                Ion.with(TicketFragment.this.getActivity())
                        .load("POST", "https://backend.example/api/action_kaparas.php").addQuery("uid", Settings.getInstance(TicketFragment.this.getActivity()).getFacebookId())
                        .setLogging("MyLogs", Log.DEBUG)
                        .asString();

                Log.e("ticket", mTicketResult == null ? "" : mTicketResult.toString());
                // One popup per non-winning ticket: mIsPopup blocks further ones until a dialog is
                // dismissed or onActivityResult runs, and a won ticket never triggers one.
                if (!mIsPopup && mTicketResult != null && mTicketResult.getDidWin() != 1) {
                    // A new Timer per popup; its thread runs the task after the delay, and each
                    // task moves its UI work to the main thread itself.
                    Timer timer = new Timer();
                    int delay = 2000;
                    if (mScratchCounter > 0) {
                        delay = 1000;
                    }
                    // Priority is vote first, then retry (canDouble), then coupon when today's
                    // result has one, otherwise the no-luck dialog.
                    if (mTicketResult != null && mTicketResult.getCanVote() == 1) {
                        VoteTimerTask voteTask = new VoteTimerTask();
                        timer.schedule(voteTask, delay);
                    } else if (mTicketResult != null && mTicketResult.getCanDouble() == 1) {
                        RetryTimerTask timerTask = new RetryTimerTask();
                        timer.schedule(timerTask, delay);

                    } else if(mTodayResult != null && mTodayResult.getmCoupon()) {
                        CouponTimerTask timerTask = new CouponTimerTask();
                        timer.schedule(timerTask, delay);
                    }else {
                        NoLuckTimerTask timerTask = new NoLuckTimerTask();
                        timer.schedule(timerTask, delay);
                    }
                    mIsPopup=true;
                }

                mScratchCounter++;
            }
        });


        Bitmap bmp;

        // Sizes the scratch layer to the bitmap it will cover; when the ticket has not loaded yet,
        // the else branch uses the losing image for the size.
        if (mTicketResult != null && mTicketResult.getDidWin() == 1) {

            // Same type-to-image mapping as in showTodaysResult.
            switch ((int)mTicketResult.getPrizeType()) {
                case (1):
                    bmp = BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.nyeremeny_targy);
                    break;
                case (2):
                    bmp = BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.nyeremeny_penz);
                    break;
                case (3):
                    bmp = BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.nyeremeny_kupon);
                    break;
                default:
                    bmp = BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.nyeremeny_kupon);
                    break;
            }


        } else {
            bmp = BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.nyeremeny_nemnyert);


        }
        // decodeResource scales to the screen density, and those pixel sizes become the layer's
        // layout width and height.
        int height = bmp.getHeight();
        int width = bmp.getWidth();
        ViewGroup.LayoutParams scratchViewLayoutParam = mScratchView.getLayoutParams();
        scratchViewLayoutParam.height = height;
        scratchViewLayoutParam.width = width;
        mScratchView.setLayoutParams(scratchViewLayoutParam);

        // Hidden again until loadTicket or show reveals it.
        mScratchView.setVisibility(View.GONE);
    }

    /**
     * Swaps the scratch layer for the static scratch image: drawing stops at once, the prize image
     * is hidden, and after 5 ms HideScratchViewTimerTask sets the layer GONE on the UI thread.
     */
    public void hide(){
        FragmentActivity activity = getActivity();
        if (activity!=null) {
            SharedPreferences settings = activity.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            if(!isScratchDisabledToday(settings))
            {
                if (mScratchImage!=null) {
                    mScratchImage.setVisibility(View.VISIBLE);
                }
                if (mScratchView!=null) {
                    mScratchView.setNoDraw(true);
                }
                if (mPrizeImage!=null) {
                    mPrizeImage.setVisibility(View.GONE);
                }
                Timer timer = new Timer();
                HideScratchViewTimerTask timerTask = new HideScratchViewTimerTask();
                timer.schedule(timerTask, 5);
            }
        }
    }
    /**
     * Reverse of hide: re-enables drawing, shows the layer if scratching is still open, then after
     * 5 ms ShowPrizeTimerTask hides the static image and shows the prize image.
     */
    public void show(){
        FragmentActivity activity = getActivity();
        if (activity!=null) {
            SharedPreferences settings = getActivity().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            if(!isScratchDisabledToday(settings))
            {
                if (mPrizeImage!=null) {
                    mPrizeImage.setVisibility(View.GONE);
                }

                if (mScratchView!=null) {
                    mScratchView.setNoDraw(false);
                }
                // After a loss with nothing to scratch the layer stays hidden, so the losing image
                // shows uncovered.
                if(!mScratchDisabledToday && mScratchView!=null)
                {
                    mScratchView.setVisibility(View.VISIBLE);
                }
                Timer timer = new Timer();
                ShowPrizeTimerTask timerTask = new ShowPrizeTimerTask();
                timer.schedule(timerTask, 5);
            }
        }
    }

    /**
     * Runs on the Timer thread, reads the activity there and posts the UI work; the dialog opens
     * only if the fragment is still added and MainActivity reports itself visible.
     */
    class VoteTimerTask extends TimerTask {
        @Override
        public void run() {
            FragmentActivity activity = getActivity();
            if (activity == null) return;
            activity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    if (isAdded() && ((MainActivity) getActivity()).isVisible()) {
                        // Unlike the other popup tasks, this one also hides the loading frame
                        // before showing the dialog.
                        mTicketLoading.setVisibility(View.GONE);
                        new TicketFoundationFragment(that).show(that.getActivity().getSupportFragmentManager(), "TicketFoundationFragment");
                    }
                }

            });
        }
    };

    /**
     * Same pattern as VoteTimerTask, opening TicketNoLuckDialogFragment.
     */
    class NoLuckTimerTask extends TimerTask {
        @Override
        public void run() {
            FragmentActivity activity = getActivity();
            if (activity == null) return;
            activity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    if (isAdded() && ((MainActivity) getActivity()).isVisible()) {
                        new TicketNoLuckDialogFragment(that).show(that.getActivity().getSupportFragmentManager(), "TicketNoLuckDialogFragment");
                    }
                }

            });
        }
    };

    /**
     * Same pattern as VoteTimerTask, opening TicketRetryFragment.
     */
    class RetryTimerTask extends TimerTask {
        @Override
        public void run() {
            FragmentActivity activity = getActivity();
            if (activity == null) return;
            activity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    if (isAdded() && ((MainActivity) getActivity()).isVisible()) {
                        new TicketRetryFragment(that).show(that.getActivity().getSupportFragmentManager(), "TicketRetryFragment");
                    }
                }

            });
        }
    };

    /**
     * Same pattern as VoteTimerTask, opening TicketCouponFragment.
     */
    class CouponTimerTask extends TimerTask {
        @Override
        public void run() {
            FragmentActivity activity = getActivity();
            if (activity == null) return;
            activity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    if (isAdded() && ((MainActivity) getActivity()).isVisible()) {
                        new TicketCouponFragment(that).show(that.getActivity().getSupportFragmentManager(), "TicketCouponFragment");
                    }
                }

            });
        }
    };


    /**
     * Second half of show, run 5 ms later on the UI thread.
     */
    class ShowPrizeTimerTask extends TimerTask {
        @Override
        public void run() {
            FragmentActivity activity = getActivity();

            if (activity!=null) {
                activity.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        if (mScratchImage!=null) {
                            mScratchImage.setVisibility(View.GONE);
                        }
                        mPrizeImage.setVisibility(View.VISIBLE);
                    }

                });
            }
        }
    };

    /**
     * Second half of hide, run 5 ms later on the UI thread; it leaves the layer alone once
     * scratching has ended for today.
     */
    class HideScratchViewTimerTask extends TimerTask {
        @Override
        public void run() {
            FragmentActivity activity = getActivity();

            if (activity!=null) {
                activity.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        if(!mScratchDisabledToday && mScratchView!=null)
                        {
                            mScratchView.setVisibility(View.GONE);
                        }

                    }

                });
            }
        }
    };
    /**
     * Called when the fragment is no longer in use.  This is called
     * after {@link #onStop()} and before {@link #onDetach()}.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();


    }

    /**
     * Called when the fragment is no longer attached to its activity.  This
     * is called after {@link #onDestroy()}.
     */
    @Override
    public void onDetach() {
        super.onDetach();

    }

    private void errorHandler(Exception e) {
        e.printStackTrace();
        // Exceptions without a message are only printed, not logged.
        if (e.getMessage() != null) {
            Log.e(LOG_TAG, e.getMessage());
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any returning activity result clears mIsPopup, so the next scratch can open a dialog
        // again.
        mIsPopup=false;
    }
}
