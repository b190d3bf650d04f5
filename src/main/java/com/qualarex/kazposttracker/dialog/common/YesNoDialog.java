/*
 * Builds a question dialog with cancel as button 1 and OK as button 2, from either string
 * resources or plain strings. The second factory also stores a list of Parcelable items in the
 * arguments. On either button press, buildData hands that list back to the listener, so the caller
 * gets its own items back together with the answer.
 */
package com.qualarex.kazposttracker.dialog.common;

import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;

import com.qualarex.kazposttracker.R;

import java.util.ArrayList;

/**
 * Диалог ВОПРОС - ДА НЕТ
 */
public class YesNoDialog extends AbstractDialogFragment {

    /**
     * Key under which the Parcelable list is stored in the arguments and also returned in the data
     * bundle, so callers read the result with the same key.
     */
    public static final String ARG_KEY_PARCELABLE_DATA = "arg_key_parcelable_data";

    public static YesNoDialog newInstance(int titleRes, int subTitleRes, int requestCode) {
        YesNoDialog dialog = new YesNoDialog();

        Bundle arg = new Bundle();

        arg.putInt(ARG_KEY_REQUEST_CODE, requestCode);
        arg.putInt(ARG_KEY_DIALOG_TITLE_RES, titleRes);
        arg.putInt(ARG_KEY_DIALOG_SUBTITLE_RES, subTitleRes);

        arg.putInt(ARG_KEY_BUTTON1_TEXT_RES, R.string.button_cancel);
        arg.putInt(ARG_KEY_BUTTON2_TEXT_RES, R.string.button_ok);

        dialog.setArguments(arg);

        return dialog;
    }

    public static YesNoDialog newInstance(String title, String subTitle, int requestCode, ArrayList<? extends Parcelable> data) {
        YesNoDialog dialog = new YesNoDialog();

        Bundle arg = new Bundle();

        arg.putInt(ARG_KEY_REQUEST_CODE, requestCode);
        arg.putString(ARG_KEY_DIALOG_TITLE, title);
        arg.putString(ARG_KEY_DIALOG_SUBTITLE, subTitle);

        arg.putInt(ARG_KEY_BUTTON1_TEXT_RES, R.string.button_cancel);
        arg.putInt(ARG_KEY_BUTTON2_TEXT_RES, R.string.button_ok);

        arg.putParcelableArrayList(ARG_KEY_PARCELABLE_DATA, data);

        dialog.setArguments(arg);

        return dialog;
    }

    @Override
    protected Bundle buildData() {
        // For a dialog built by the resource-based factory no list was stored, so this reads null
        // and the returned bundle carries the key with a null value.
        ArrayList<Parcelable> parcelable = getArguments().getParcelableArrayList(ARG_KEY_PARCELABLE_DATA);

        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList(ARG_KEY_PARCELABLE_DATA, parcelable);

        return bundle;
    }

    @Override
    protected View initContentView() {
        return null;
    }
}
