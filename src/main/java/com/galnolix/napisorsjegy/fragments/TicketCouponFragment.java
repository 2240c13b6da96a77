/*
 * Shows a pop-up dialog, without the keyboard, with a button leading to the coupon list. Pressing
 * the button asks the MainActivity host to switch its content to a new CouponListFragment tagged
 * "coupons" and then closes the dialog. Whenever the dialog is dismissed, the ticket screen that
 * opened it, if known, is told that no pop-up is showing any more.
 */
package com.galnolix.napisorsjegy.fragments;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.galnolix.napisorsjegy.R;
import com.galnolix.napisorsjegy.activities.MainActivity;

public class TicketCouponFragment extends PopUpDialogFragment {
    private View mRoot;
    private TicketFragment mTicketFragment;

    /**
     * Used by the framework when it restores the dialog; the ticket screen is then made anew too.
     */
    public TicketCouponFragment() {
    }

    /**
     * Keeps the ticket screen that opened the dialog, so onDismiss can clear its pop-up flag.
     */
    public TicketCouponFragment(TicketFragment mTicketFragment) {
        this.mTicketFragment = mTicketFragment;
    }

    @Override
    protected boolean showKeyboardOnCreate() {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRoot = inflater.inflate(R.layout.dialog_ticket_coupon, null);
        Button couponButton = (Button) mRoot.findViewById(R.id.dialog_coupon_btn);

        couponButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity ma = (MainActivity) getActivity();
                // Content is switched before the dialog is dismissed, and the dismissal then runs
                // onDismiss below.
                ma.switchContent(new CouponListFragment(), "coupons");
                getDialog().dismiss();
            }
        });

        return mRoot;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // The reference is null when the dialog was restored through the empty constructor, so the
        // flag is then left untouched.
        if (mTicketFragment != null) mTicketFragment.setIsPopup(false);
    }
}
