/*
 * Dialog shown after a non-winning scratch; its close button dismisses it, and dismissal tells the
 * owning TicketFragment that another popup may open.
 */
package com.galnolix.napisorsjegy.fragments;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galnolix.napisorsjegy.R;

public class TicketNoLuckDialogFragment extends PopUpDialogFragment {

    private View mRoot;
    /**
     * Null when the framework recreates the dialog through the no-argument constructor, hence the
     * check in onDismiss.
     */
    TicketFragment mTicketFragment;


    /**
     * Used by the framework when it restores the dialog; the ticket screen is then made anew too.
     */
    public TicketNoLuckDialogFragment(){
    }

    public TicketNoLuckDialogFragment(TicketFragment ticketFragment){
        mTicketFragment = ticketFragment;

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
        // Inflated with no parent because the dialog window hosts the view.
        mRoot = inflater.inflate(R.layout.dialog_ticket_no_luck, null);
        mRoot.findViewById(R.id.dialog_close_no_luck_btn).setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                getDialog().dismiss();

            }
        });

        return mRoot;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Clearing the owner's flag lets its next scratch schedule another dialog.
        if (mTicketFragment != null) mTicketFragment.setIsPopup(false);

    }
}
