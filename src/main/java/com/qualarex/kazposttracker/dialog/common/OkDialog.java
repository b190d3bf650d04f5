/*
 * Builds an information dialog with a title, a subtitle and a single OK button, each text given as
 * a string resource id.
 */
package com.qualarex.kazposttracker.dialog.common;

import android.os.Bundle;
import android.view.View;

import com.qualarex.kazposttracker.R;

/**
 * Диалог ИНФОРМАЦИЯ - ОК
 */
public class OkDialog extends AbstractDialogFragment {

    public static OkDialog newInstance(int titleRes, int subTitleRes, int requestCode) {
        OkDialog dialog = new OkDialog();

        Bundle arg = new Bundle();

        arg.putInt(ARG_KEY_REQUEST_CODE, requestCode);
        arg.putInt(ARG_KEY_DIALOG_TITLE_RES, titleRes);
        arg.putInt(ARG_KEY_DIALOG_SUBTITLE_RES, subTitleRes);
        // Only button 2 gets a text, so button 1 stays hidden; pressing OK reports button two to
        // the listener with null data, because buildData returns null.
        arg.putInt(ARG_KEY_BUTTON2_TEXT_RES, R.string.button_ok);

        dialog.setArguments(arg);

        return dialog;
    }

    @Override
    protected Bundle buildData() {
        return null;
    }

    @Override
    protected View initContentView() {
        return null;
    }
}
