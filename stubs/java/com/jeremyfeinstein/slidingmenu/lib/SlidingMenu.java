/* Stand-in replacement for the SlidingMenu library: a frame with the menu behind and the content above it, written from the app's callers. */
package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Holds the menu (behind) and the content (above). Opening shows the menu and moves the content to
 * the right, leaving a strip of it visible; closing hides the menu and puts the content back. There
 * are no swipe gestures and no animation.
 */
public class SlidingMenu extends FrameLayout {

    /** The menu is on the left; the content moves right to uncover it. */
    public static final int LEFT = 0;
    /** No swipe opens the menu. This replacement has no swipe gestures at all. */
    public static final int TOUCHMODE_NONE = 0;

    /** Width of the content strip that stays visible while the menu is open. */
    private static final int VISIBLE_CONTENT_DP = 60;

    public interface OnOpenListener {
        void onOpen();
    }

    public interface OnClosedListener {
        void onClosed();
    }

    private final FrameLayout mBehind;
    private final FrameLayout mAbove;
    private int mMode = LEFT;
    private int mTouchModeAbove = TOUCHMODE_NONE;
    private boolean mOpen;
    private OnOpenListener mOnOpenListener;
    private OnClosedListener mOnClosedListener;

    public SlidingMenu(Context context) {
        super(context);
        mBehind = new FrameLayout(context);
        LayoutParams behindParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // The strip is fixed at 60dp; the library lets callers set it with setBehindOffset.
        behindParams.rightMargin = Math.round(VISIBLE_CONTENT_DP * getResources().getDisplayMetrics().density);
        mBehind.setVisibility(View.INVISIBLE);
        addView(mBehind, behindParams);
        mAbove = new FrameLayout(context);
        addView(mAbove, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Puts the view behind the content, replacing the previous menu view. */
    public void setMenu(View view) {
        mBehind.removeAllViews();
        mBehind.addView(view);
    }

    /** Puts the view above the menu, replacing the previous content view. */
    public void setContent(View view) {
        mAbove.removeAllViews();
        mAbove.addView(view);
    }

    /** Only {@link #LEFT} exists here, so the value is kept but changes nothing. */
    public void setMode(int mode) {
        mMode = mode;
    }

    /** Kept only: without swipe gestures no touch mode opens the menu. */
    public void setTouchModeAbove(int touchMode) {
        mTouchModeAbove = touchMode;
    }

    public void setOnOpenListener(OnOpenListener listener) {
        mOnOpenListener = listener;
    }

    public void setOnClosedListener(OnClosedListener listener) {
        mOnClosedListener = listener;
    }

    /** Opens the menu; does nothing when it is already open. */
    public void showMenu() {
        if (mOpen) {
            return;
        }
        mOpen = true;
        mBehind.setVisibility(View.VISIBLE);
        moveContent();
        if (mOnOpenListener != null) {
            mOnOpenListener.onOpen();
        }
    }

    /** Closes the menu; does nothing when it is already closed. */
    public void showContent() {
        if (!mOpen) {
            return;
        }
        mOpen = false;
        mBehind.setVisibility(View.INVISIBLE);
        mAbove.setTranslationX(0);
        if (mOnClosedListener != null) {
            mOnClosedListener.onClosed();
        }
    }

    public void toggle() {
        if (mOpen) {
            showContent();
        } else {
            showMenu();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (mOpen) {
            moveContent();
        }
    }

    // The content moves right by the menu's width (the whole width less the visible strip).
    private void moveContent() {
        LayoutParams behindParams = (LayoutParams) mBehind.getLayoutParams();
        mAbove.setTranslationX(Math.max(0, getWidth() - behindParams.rightMargin));
    }
}
