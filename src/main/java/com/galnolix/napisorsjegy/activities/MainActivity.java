/*
 * Runs the app's main screen: onCreate picks the first content fragment from the daily answer
 * state kept in "my_shared_preferences", styles the action bar, wires a left sliding menu, then
 * reports login and start events through the LaundryHelper singleton. mContent tracks the fragment
 * treated as current. The sliding-menu listeners, onSaveInstanceState and onKeyDown read it, and
 * switchContent and onKeyDown write it. Every content change is pushed on the back stack under a
 * tag, and tags containing "root" mark screens where Back sends the task to the background instead
 * of popping.
 */
package com.galnolix.napisorsjegy.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Pair;
import android.view.KeyEvent;
import android.widget.TextView;

import com.actionbarsherlock.view.MenuItem;
import com.galnolix.napisorsjegy.R;
import com.galnolix.napisorsjegy.fragments.QuestionFragment;
import com.galnolix.napisorsjegy.fragments.SettingsFragment;
import com.galnolix.napisorsjegy.fragments.TicketFragment;
import com.galnolix.napisorsjegy.fragments.WrongAnswerFragment;
import com.galnolix.napisorsjegy.utils.LaundryHelper;
import com.galnolix.napisorsjegy.utils.Settings;
import com.facebook.AccessToken;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class MainActivity extends BaseActivity {


	/**
	 * Keys for the daily question state; the date key holds epoch milliseconds, read with getLong
	 * in onCreate.
	 */
	public final static String KEY_IS_QUESTION_ANSWERED = "isQuestionAnswered";
	public final static String KEY_IS_QUESTION_ANSWERED_DATE = "isQuestionAnsweredDate";
	public final static String KEY_IS_QUESTION_ANSWERED_CORRECTLY = "isQuestionAnsweredCorrectly";

	/**
	 * Set in onCreate and switchContent, and replaced by onKeyDown when Back returns to a root
	 * screen.
	 */
	private Fragment mContent;
	private FragmentManager mFragmentManager;
	private TicketFragment mTicketFragment;
	/**
	 * True between onResume and onPause; read by isVisible and onSaveInstanceState.
	 */
	private boolean mVisible;
	private Bundle mSavedInstanceState;
	private SharedPreferences mPreferences;
	private LaundryHelper mLaundryHelper;

	public TicketFragment getTicketFragment() {
		return mTicketFragment;
	}

	public void setTicketFragment(TicketFragment mTicketFragment) {
		this.mTicketFragment = mTicketFragment;
	}

	public MainActivity() {
		super(R.string.app_title);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String tag = "";
		mSavedInstanceState = savedInstanceState;

		// Low density screens get the plain Sherlock theme
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		if (metrics.density == .75) {
			setTheme(R.style.Theme_Sherlock);
		}
		Log.d("density", String.format("%d", metrics.densityDpi));

		// Looks up the platform's own action bar title view by name; when no such view is found,
		// findViewById gives null and the styling block is skipped.
		int titleId = Resources.getSystem().getIdentifier("action_bar_title",
				"id", "android");
		TextView actionBarTitleTxt = (TextView) findViewById(titleId);

		if (actionBarTitleTxt != null) {
			actionBarTitleTxt.setTextColor(getResources().getColor(
					R.color.green));
			Typeface type = Typeface.createFromAsset(getAssets(),
					"fonts/HOMESTEAD-REGULAR.TTF");
			actionBarTitleTxt.setTypeface(type, Typeface.BOLD);
			actionBarTitleTxt.setTextSize(18);
			actionBarTitleTxt.setPadding(9, 0, 0, 0);
			actionBarTitleTxt.setTextColor(Color.parseColor("#77B711"));
		}
		mFragmentManager = getSupportFragmentManager();

		// mContent is null on each fresh onCreate, so the ticket fragment is the default unless
		// the answer state below picks another screen.
		if (mContent == null) {
			mTicketFragment = new TicketFragment();
			mContent = mTicketFragment;
			tag = "root-ticket";
		}

		// TOUCHMODE_NONE means swipes over the content do not open the menu.
		getSlidingMenu().setMode(SlidingMenu.LEFT);
		getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);

		// The ticket fragment is hidden while the menu is open and shown again once it closes;
		// other content screens are left alone.
		getSlidingMenu().setOnOpenListener(new SlidingMenu.OnOpenListener() {
			@Override
			public void onOpen() {
				Log.d("slidingMenu", "onOpen");
				if (mContent instanceof TicketFragment)
					mTicketFragment.hide();
			}
		});

		getSlidingMenu().setOnClosedListener(new SlidingMenu.OnClosedListener() {

			@Override
			public void onClosed() {
				Log.d("slidingMenu", "onClose");
				if (mContent instanceof TicketFragment)
					mTicketFragment.show();
			}
		});

		setSlidingActionBarEnabled(false);
		// Tiled action bar background
		BitmapDrawable bg = (BitmapDrawable) getResources().getDrawable(
				R.drawable.action_bar);
		bg.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
		getSupportActionBar().setBackgroundDrawable(bg);

		mPreferences = getSharedPreferences("my_shared_preferences",
				MODE_PRIVATE);

		boolean isQuestionAnsweredCorrectly = mPreferences.getBoolean(
				KEY_IS_QUESTION_ANSWERED_CORRECTLY, false);
		boolean isQuestionAnswered = mPreferences.getBoolean(
				KEY_IS_QUESTION_ANSWERED, false);

		Date isQuestionAnsweredDate = new Date(mPreferences.getLong(
				KEY_IS_QUESTION_ANSWERED_DATE, 0));

		// Both dates are cut to local midnight, so the result is 0 only for the same calendar day:
		// an answer saved at 23:50 and a launch at 00:10 the next morning give nonzero. A missing
		// date key reads as 0, the epoch, which never matches today.
		int dateMargin = getZeroTimeDate(new Date()).compareTo(
				getZeroTimeDate(isQuestionAnsweredDate));

		// An answer given on another day no longer counts
		if (dateMargin != 0) {
			isQuestionAnswered = false;
		}

		// set the Content View
		setContentView(R.layout.content_frame);

		// Facebook id will be added to args for laundry helper
		String facebookId = mPreferences.getString(Settings.KEY_FACEBOOK_ID, "");

		// Receiving laundry helper singleton and initialize it!
		mLaundryHelper = LaundryHelper.getInstance();
		mLaundryHelper.init(getApplicationContext());
		
		userLoggedIn(facebookId);

		// No answer today shows the question, a wrong answer today shows the wrong-answer screen,
		// and a correct answer today keeps the ticket fragment. The stored correctness flag
		// matters only when the answer is from today.
		if (!isQuestionAnswered) {
			mContent = new QuestionFragment();
			tag = "root-question";
		} else {
			if (!isQuestionAnsweredCorrectly) {
				mContent = new WrongAnswerFragment();
				tag = "root-wrong-answer";
			}
		}

		mainActivityStarted();

		// Every first-entry tag contains "root", so onKeyDown never pops this entry; it moves the
		// task back instead.
		getSupportFragmentManager()
				.beginTransaction()
				.replace(R.id.content_frame, mContent)
				.addToBackStack(tag)
				.commitAllowingStateLoss();
	}

	@Override
	protected void onStop() {
		mLaundryHelper.closeSession();
		super.onStop();
	}

	@Override
	protected void onResume() {
		mVisible = true;

		// onCreate normally sets the field, so the usual path reopens the session that onStop
		// closed.
		if (mLaundryHelper == null) {
			mLaundryHelper = LaundryHelper.getInstance();
			mLaundryHelper.init(getApplicationContext());
		} else {
			mLaundryHelper.openSession();
		}

		super.onResume();
	}

	@Override
	protected void onPause() {
		mVisible = false;
		super.onPause();
	}

	/**
	 * Returns the same day at 00:00:00.000 in the default time zone, e.g. 14:37:05.250 becomes
	 * midnight of that date, so dates compare by day only.
	 */
	public static Date getZeroTimeDate(Date dirtyDate) {
		Calendar calendar = Calendar.getInstance();

		calendar.setTime(dirtyDate);
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);

		return calendar.getTime();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		 // Saves under "mContent" only when not finishing, mVisible is set and the fragment
		 // manager still holds the fragment; for ticket content the mTicketFragment reference is
		 // stored.
		 if (!isFinishing() && isVisible()) {
			if (mContent != null && mContent instanceof TicketFragment
				&& getSupportFragmentManager().getFragments().contains(mTicketFragment)) {
				getSupportFragmentManager().putFragment(outState, "mContent", mTicketFragment);
			} else if (mContent != null
					&& getSupportFragmentManager().getFragments().contains(mContent)) {
					getSupportFragmentManager().putFragment(outState, "mContent", mContent);
			}
		 }
		super.onSaveInstanceState(outState);
	}

	/**
	 * The tag decides Back handling: one containing "root" makes onKeyDown send the task to the
	 * background.
	 */
	public void switchContent(Fragment fragment, String tag) {
		mContent = fragment;

		getSupportFragmentManager().beginTransaction()
				.replace(R.id.content_frame, fragment).addToBackStack(tag).commit();
		
		getSlidingMenu().showContent();
	}
	
	public boolean isVisible() {
	     return mVisible;
	}
	

	public LaundryHelper getLaundryHelper() {
		return mLaundryHelper;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	    super.onActivityResult(requestCode, resultCode, data);
	    Log.d("token", String.valueOf(AccessToken.getCurrentAccessToken()));
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = super.onOptionsItemSelected(item);

		int id = item.getItemId();
		// Settings is pushed under the non-root tag "settings", so Back from it pops normally;
		// other items keep the superclass's result.
		if (id == R.id.action_settings) {
			SettingsFragment settingsFragment = new SettingsFragment();
			switchContent(settingsFragment, "settings");
			result = true;
		}
		return result;
	}


    @Override  
    public boolean onKeyDown(int keyCode, KeyEvent event) {  
        boolean result = true;  
        // Repeats are ignored. At least one back-stack entry must exist, which holds because root
        // entries are never popped here. Example: with stack root-question, settings, name is
        // "settings" and beneath is "root-question", so mContent becomes a new QuestionFragment
        // and the superclass handles the key.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0 ) {  
            int bsCount =  mFragmentManager.getBackStackEntryCount();  
            FragmentManager.BackStackEntry bse = mFragmentManager.getBackStackEntryAt(bsCount-1);
            String name = bse.getName();
            // Back pops the top entry, so the content becomes the screen of the entry beneath it.
            String beneath = bsCount > 1 ? mFragmentManager.getBackStackEntryAt(bsCount-2).getName() : "";
            
             if (beneath.equals("root-ticket")
            		 && !(mContent instanceof TicketFragment)) {
             	mContent = new TicketFragment();
             }
             if (beneath.equals("root-question")
            		 && !(mContent instanceof TicketFragment)) {
             	mContent = new QuestionFragment();
             }
             // Back on a root screen sends the app to the background
             if (name.contains("root")) {
            	 	moveTaskToBack(true);
            	 	// Returning true consumes the key so the superclass never sees it.
            	 	return result;
             } 
        }  
        result = super.onKeyDown(keyCode, event);
        return result;  
    }  



	/**
	 * user_id is the empty string when no Facebook id is stored.
	 */
	private void userLoggedIn(String id) {

		List<Pair<String, String>> events = new ArrayList<Pair<String, String>>();
		events.add(Pair.create("action", "user_logged_in"));
		events.add(Pair.create("user_id", id));
		mLaundryHelper.sendSimpleJson(events);

	}
	
	private void mainActivityStarted() {
		mLaundryHelper.sendVerySimpleJson("main_activity_started");
	}

}
