/*
 * Dialog fragment for typing a track's name and number, either creating a new Track or changing
 * one passed in. newInstance packs the track into the arguments; onCreate unpacks it and creates a
 * TrackDao; onCreateView fills the fields and wires the button and the text watchers. Clicking the
 * button checks the number with TrackValidator. On success it saves through TrackDao and closes
 * the dialog; otherwise it shows an error line. While the user types, enableAddButton turns the
 * button on only for a non-empty name with a valid number.
 */
package com.qualarex.kazposttracker.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.qualarex.kazposttracker.R;
import com.qualarex.kazposttracker.dao.TrackDao;
import com.qualarex.kazposttracker.entity.track.Track;
import com.qualarex.kazposttracker.validator.TrackValidator;

public class AddTrackDialog extends DialogFragment {

    private static final String KEY_TRACK = "key_track";

    /**
     * Null means create mode; otherwise this is the track being edited, as unparceled from the
     * arguments.
     */
    private Track editTrack;

    private TrackDao mTrackDao;

    private TextView trackNameView;
    private TextView trackNumberView;
    private Button trackAddButton;

    /**
     * A null track is allowed and yields create mode, since onCreate then reads null back.
     */
    public static AddTrackDialog newInstance(Track editTrack) {
        AddTrackDialog addTrackDialog = new AddTrackDialog();
        Bundle args = new Bundle();
        args.putParcelable(KEY_TRACK, editTrack);
        addTrackDialog.setArguments(args);
        return addTrackDialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTrackDao = new TrackDao(getActivity());
        if(getArguments() != null) {
            if(getArguments().containsKey(KEY_TRACK)) {
            editTrack = getArguments().getParcelable(KEY_TRACK);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.add_track_dialog, container, false);
        trackNameView = (TextView) v.findViewById(R.id.trackName);
        trackNumberView = (TextView) v.findViewById(R.id.trackNumber);
        trackAddButton = (Button) v.findViewById(R.id.addTrack);
        final TextView errorString = (TextView) v.findViewById(R.id.errorString);
        // Prefilling happens before the watchers are attached below, so it does not run
        // enableAddButton.
        if (editTrack != null) {
            trackNameView.setText(editTrack.getName());
            trackNumberView.setText(editTrack.getTrackNumber());
        }
        trackAddButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String trackName = trackNameView.getText().toString();
                String trackNumber = trackNumberView.getText().toString();
                // Only the number is checked here; the non-empty name rule lives in
                // enableAddButton.
                if (TrackValidator.isTrackNumberValid(trackNumber)) {
                    if (editTrack == null) {
                        // A fresh Track built from the two typed strings is passed to
                        // TrackDao.save.
                        mTrackDao.save(new Track(trackName, trackNumber));
                    } else {
                        // Changes the Track unparceled from the arguments, not the caller's
                        // object, and writes it to the database under its id.
                        Track track = editTrack;
                        track.setName(trackName);
                        track.setTrackNumber(trackNumber);
                        mTrackDao.save(track);
                    }
                    dismiss();
                } else {
                    errorString.setText(getString(R.string.wrong_track_number));
                }
            }
        });

        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                enableAddButton();
            }

            @Override
            public void afterTextChanged(Editable s) { }
        };

        trackNameView.addTextChangedListener(textWatcher);
        trackNumberView.addTextChangedListener(textWatcher);

        return v;
    }

    /**
     * Example: the name "Bag" with a number the validator rejects disables the button and gives it
     * the flat disabled colour; once both rules hold, it gets the button_bg drawable back.
     */
    private void enableAddButton() {
        if (trackNameView.getText().length() > 0 && TrackValidator.isTrackNumberValid(trackNumberView.getText().toString())) {
            trackAddButton.setEnabled(true);
            trackAddButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_bg));
        } else {
            trackAddButton.setEnabled(false);
            trackAddButton.setBackgroundColor(getResources().getColor(R.color.disabled_button_bg));
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // The no-title feature is requested on the freshly built dialog, before DialogFragment
        // sets its content view, which requestFeature requires.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }
}
