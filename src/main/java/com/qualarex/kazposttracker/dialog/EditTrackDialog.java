/*
 * Track edit form on top of AbstractDialogFragment: this subclass fills in initContentView and
 * buildData and drives the inherited mButton2, mRequestCode and getButtonClickListener. The two
 * newInstance variants differ only in whether a track is passed and in the label of button two.
 * Typing enables button two for a non-empty name and a valid number. Pressing it checks the number
 * again, hands the request code and a bundle holding the updated Track to the listener, and
 * dismisses. On an invalid number it shows an error instead.
 */
package com.qualarex.kazposttracker.dialog;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.qualarex.kazposttracker.R;
import com.qualarex.kazposttracker.dialog.common.AbstractDialogFragment;
import com.qualarex.kazposttracker.entity.track.Track;
import com.qualarex.kazposttracker.validator.TrackValidator;

public class EditTrackDialog extends AbstractDialogFragment{

    public static final String ARG_KEY_EDIT_TRACK = "arg_key_edit_track";

    private EditText mTrackNameView;
    private EditText mTrackNumberView;
    private TextView mErrorStringView;
    private FloatingActionButton mFab;

    private Track mTrack;

    /**
     * Edit form: passes the track and labels the second button OK.
     */
    public static EditTrackDialog newInstance(Track track, int requestCode) {
        EditTrackDialog dialog = new EditTrackDialog();
        Bundle arg = new Bundle();
        arg.putInt(ARG_KEY_REQUEST_CODE, requestCode);
        arg.putInt(ARG_KEY_DIALOG_TITLE_RES, R.string.edit_track_number);
        arg.putInt(ARG_KEY_BUTTON2_TEXT_RES, R.string.button_ok);
        arg.putParcelable(ARG_KEY_EDIT_TRACK, track);
        dialog.setArguments(arg);
        return dialog;
    }

    /**
     * Create form: there is no track argument, so onCreate leaves mTrack null and button two reads
     * Save.
     */
    public static EditTrackDialog newInstance(int requestCode) {
        EditTrackDialog dialog = new EditTrackDialog();
        Bundle arg = new Bundle();
        arg.putInt(ARG_KEY_REQUEST_CODE, requestCode);
        arg.putInt(ARG_KEY_DIALOG_TITLE_RES, R.string.edit_track_number);
        arg.putInt(ARG_KEY_BUTTON2_TEXT_RES, R.string.button_save);
        dialog.setArguments(arg);
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments is non-null when the dialog is built through either newInstance; the value
        // is null for the create form.
        mTrack = getArguments().getParcelable(ARG_KEY_EDIT_TRACK);
    }

    @Override
    protected Bundle buildData() {
        Bundle data = new Bundle();
        if (mTrack == null) {
            mTrack = new Track();
        }
        mTrack.setName(mTrackNameView.getText().toString().trim());
        mTrack.setTrackNumber(mTrackNumberView.getText().toString().toUpperCase().trim());
        data.putParcelable(ARG_KEY_EDIT_TRACK, mTrack);
        return data;
    }

    @Override
    protected View initContentView() {
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.content_edit_track_dialog, null);
        mTrackNameView = (EditText) v.findViewById(R.id.trackName);
        mTrackNumberView = (EditText) v.findViewById(R.id.trackNumber);
        mErrorStringView = (TextView) v.findViewById(R.id.errorString);
        if (mTrack != null) {
            mTrackNameView.setText(mTrack.getName());
            mTrackNumberView.setText(mTrack.getTrackNumber());
        }
        // The prefilled text is set before initListeners, so it triggers no watcher, and button
        // two stays disabled until the first edit.
        mButton2.setEnabled(false);
        initListeners();
        return v;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mButton2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isDataValid()) {
                    // buildData runs before dismiss, while the fields still hold the user's input.
                    // The listener gets the request code given to newInstance along with the
                    // bundle.
                    getButtonClickListener().onButtonTwoClick(mRequestCode, buildData());
                    dismiss();
                } else {
                    mErrorStringView.setText(getString(R.string.wrong_track_number));
                }

            }

        });

    }

    private void initListeners() {
        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (mTrackNameView.getText().length() > 0 && isDataValid()) {
                    mButton2.setEnabled(true);
                } else {
                    mButton2.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) { }
        };

        mTrackNameView.addTextChangedListener(textWatcher);
        mTrackNumberView.addTextChangedListener(textWatcher);
    }

    /**
     * Checks the raw field text; the upper-casing and trimming happen only later, in buildData.
     */
    private boolean isDataValid() {
        String trackNumber = mTrackNumberView.getText().toString();
        return TrackValidator.isTrackNumberValid(trackNumber);
    }

}
