/*
 * Builds the rate-the-app prompt as an AlertDialog. Rate calls AppRater.rateApp, never calls
 * AppRater.setDoNotShowAgain, and later has no listener, so it only closes the dialog.
 */
package com.qualarex.kazposttracker.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.qualarex.kazposttracker.R;
import com.qualarex.kazposttracker.utils.AppRater;

/**
 * Asks the user to rate the app: rate now, never, or later.
 */
public class VoteAppDialog extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Declared final so the anonymous button listeners can reach it. A new AppRater is made
        // each time the dialog is built.
        final AppRater appRater = new AppRater(getActivity());
        // Later stores nothing, so the prompt can come back on a later launch. Never stops it for
        // good.
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.vote_dialog_title)
                .setMessage(R.string.vote_dialog_message)
                .setPositiveButton(R.string.button_rate, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        appRater.rateApp();
                    }
                })
                .setNegativeButton(R.string.button_never, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        appRater.setDoNotShowAgain();
                    }
                })
                .setNeutralButton(R.string.button_later, null)
                .create();
    }
}
