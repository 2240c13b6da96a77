/*
 * Dialog offering a retry in return for inviting friends. Its button opens the Facebook SDK's
 * apprequests web dialog. A completed invite reloads the ticket screen and reports the invitation
 * to the backend. A cancelled, failed or short invite closes the dialog with a toast, and every
 * dismissal clears the owner's popup flag.
 */
package com.galnolix.napisorsjegy.fragments;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import com.galnolix.napisorsjegy.R;
import com.galnolix.napisorsjegy.activities.MainActivity;
import com.galnolix.napisorsjegy.utils.Settings;
import com.facebook.FacebookException;
import com.facebook.internal.WebDialog;
import com.koushikdutta.ion.Ion;

public class TicketRetryFragment extends PopUpDialogFragment {

    private View mRoot;
    /**
     * Null when the framework restores the dialog through the no-argument constructor, hence the
     * check in onDismiss.
     */
    private TicketFragment mTicketFragment;

    /**
     * Used by the framework when it restores the dialog; the ticket screen is then made anew too.
     */
    public TicketRetryFragment() {
    }

    public TicketRetryFragment(TicketFragment ticketFragment) {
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        mRoot = inflater.inflate(R.layout.dialog_ticket_retry, null);
        Button retryButton = (Button) mRoot.findViewById(R.id.dialog_retry_btn);
        retryButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Bundle params = new Bundle();
                params.putString("message",
                        getActivity().getString(R.string.message_resquest_invite));

                // The completion callback decides the outcome; the builder only configures the
                // request dialog with the invite message.
                WebDialog requestDialog = (new WebDialog.Builder(getActivity(),
                        "apprequests", params)).setOnCompleteListener(new WebDialog.OnCompleteListener() {

                    @Override
                    public void onComplete(Bundle values, FacebookException error) {
                        // Success needs a request id and a third recipient (to[2]), so inviting
                        // fewer than three friends, cancelling or an error all take the else
                        // branch.
                        if (error == null && values != null && values.getString("request") != null && values.getString("to[2]") != null) {

                            MainActivity ma = (MainActivity)getActivity();

                            // A fresh TicketFragment replaces the current screen under the tag
                            // root-ticket, so a new ticket is requested from the start.
                            ma.switchContent(new TicketFragment(), "root-ticket");

                            // The invitation is reported with the saved uid, and the response is
                            // neither awaited nor checked.
                            Ion.with(ma)
                                    .load("POST", "https://backend.example/api/action_meghivas.php")
                                    .addQuery("uid", Settings.getInstance(ma).getFacebookId())
                                    .asString();

                            // Dismissing also runs onDismiss, which clears the old fragment's
                            // popup flag.
                            getDialog().dismiss();
                        } else {
                            getDialog().dismiss();
                            Toast.makeText(
                                    getActivity(),
                                    R.string.invite_three_friends,
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                }).build();
                requestDialog.show();

            }
        });

        return mRoot;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Runs on every dismissal, successful or not, so the owner never stays blocked by this
        // dialog.
        if (mTicketFragment != null) mTicketFragment.setIsPopup(false);

    }

}
