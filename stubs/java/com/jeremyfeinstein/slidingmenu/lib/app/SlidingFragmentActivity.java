/* Stand-in replacement for the SlidingMenu library's fragment activity: puts the activity's content above a sliding menu, written from the app's callers. */
package com.jeremyfeinstein.slidingmenu.lib.app;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

/**
 * The window's content is a {@link SlidingMenu}: setContentView puts the content above the menu
 * and setBehindContentView puts the menu behind it, so findViewById finds views in both.
 */
public class SlidingFragmentActivity extends SherlockFragmentActivity {

    private SlidingMenu mSlidingMenu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSlidingMenu = new SlidingMenu(this);
    }

    /** Usable from onCreate on. */
    public SlidingMenu getSlidingMenu() {
        return mSlidingMenu;
    }

    @Override
    public void setContentView(int layoutResID) {
        View view = getLayoutInflater().inflate(layoutResID, mSlidingMenu, false);
        setContentView(view, view.getLayoutParams());
    }

    @Override
    public void setContentView(View view) {
        setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        // Nothing checks that both views were set; the library's activity throws
        // IllegalStateException after onCreate when setContentView or setBehindContentView was
        // never called.
        attachSlidingMenu();
        view.setLayoutParams(params);
        mSlidingMenu.setContent(view);
    }

    public void setBehindContentView(int layoutResID) {
        attachSlidingMenu();
        mSlidingMenu.setMenu(getLayoutInflater().inflate(layoutResID, mSlidingMenu, false));
    }

    /** The action bar never slides here, so there is nothing to switch. */
    public void setSlidingActionBarEnabled(boolean enabled) {
    }

    public void toggle() {
        mSlidingMenu.toggle();
    }

    // The first of setContentView and setBehindContentView makes the sliding menu the window's content.
    private void attachSlidingMenu() {
        if (mSlidingMenu.getParent() == null) {
            super.setContentView(mSlidingMenu, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }
}
