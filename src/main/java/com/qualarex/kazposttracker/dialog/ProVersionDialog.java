/*
 * Builds the pro-version prompt as an AlertDialog with three buttons. Install and never act
 * through ProVersionDialogHelper: install opens the pro version, and never stores that the prompt
 * is not shown again. Later has no listener, so it only closes the dialog.
 */
package com.qualarex.kazposttracker.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.qualarex.kazposttracker.R;
import com.qualarex.kazposttracker.helper.ProVersionDialogHelper;

/**
 * Offers the pro version: install, never, or later.
 */
public class ProVersionDialog extends DialogFragment {

    public static ProVersionDialog newInstance() {
        return new ProVersionDialog();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Created each time the dialog is built and declared final so the anonymous button
        // listeners can use it.
        final ProVersionDialogHelper helper = new ProVersionDialogHelper(getActivity());
        // Later stores nothing, so MainActivity's launch count can bring the prompt back.
        // LaunchPromptsTest shows it again every third launch.
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.pro_dialog_title)
                .setMessage(R.string.pro_dialog_message)
                .setPositiveButton(R.string.button_install, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        helper.install();
                    }
                })
                .setNegativeButton(R.string.button_never, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        helper.setDoNotShowAgain();
                    }
                })
                .setNeutralButton(R.string.button_later, null)
                .create();
    }
}
