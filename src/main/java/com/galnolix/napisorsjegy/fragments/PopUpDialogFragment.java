/*
 * Base for borderless pop-up dialogs. onCreate applies a frameless style with the transparent
 * dialog theme. onCreateDialog removes the title, lets outside touches cancel the dialog, and
 * opens the soft keyboard when the subclass's showKeyboardOnCreate returns true.
 */
package com.galnolix.napisorsjegy.fragments;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Window;
import android.view.WindowManager;

import com.galnolix.napisorsjegy.R;

public abstract class PopUpDialogFragment extends DialogFragment {

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // setStyle only takes effect if called before the dialog is created, so it belongs in
        // onCreate.
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.TransparentDialogTheme);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(true);

        if (showKeyboardOnCreate()) {
            dialog.getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        }

        return dialog;
    }

    protected abstract boolean showKeyboardOnCreate();

}
