/*
 * Collects the app's dialog launchers behind one FragmentManager and one Context given at
 * construction. The fragment-based dialogs are shown under fixed tags, while the delete
 * confirmation is a plain AlertDialog built from the Context.
 */
package com.qualarex.kazposttracker.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.app.FragmentManager;

import com.qualarex.kazposttracker.R;
import com.qualarex.kazposttracker.entity.track.Track;

public class DialogHelper {

    public static final String KEY_ADD_TRACK_DIALOG_FRAGMENT = "add_track_dialog_fragment";
    public static final String KEY_TRACK_INFO_DIALOG_FRAGMENT = "track_info_dialog_fragment";
    public static final String KEY_DELETE_TRACK_DIALOG = "key_delete_track_dialog";
    private static final String KEY_PRO_DIALOG_FRAGMENT = "key_pro_dialog_fragment";
    private static final String KEY_VOTE_DIALOG_DIALOG_FRAGMENT = "track_vote_dialog_fragment";

    private FragmentManager mFragmentManager;

    private Context mContext;

    public DialogHelper(Context context, FragmentManager fragmentManager) {
        mContext = context;
        mFragmentManager = fragmentManager;
    }

    /**
     * A null track opens the create form with a Save button; otherwise it opens the edit form with
     * OK. The requestCode is handed to the dialog, which passes it back to its button listener
     * together with the result.
     */
    public void showEditDialog(Track track, int requestCode) {
        EditTrackDialog dialog = track == null
                ? EditTrackDialog.newInstance(requestCode)
                : EditTrackDialog.newInstance(track, requestCode);
        dialog.show(mFragmentManager, KEY_ADD_TRACK_DIALOG_FRAGMENT);
    }

    public void showInfoDialog(Track track) {
        TrackInfoDialog dialog = TrackInfoDialog.newInstance(track);
        dialog.show(mFragmentManager, KEY_TRACK_INFO_DIALOG_FRAGMENT);
    }

    public void showDeleteDialog(Track track, DialogInterface.OnClickListener listener) {
        // Создаем AlertDialog
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        // Example: the name "Bag" and the number "RC1" give the template text followed by
        // "Bag"(RC1)?. The track must not be null.
        String delQuestion = mContext.getString(R.string.delete_track_question_template) + "\"" + track.getName() +"\"(" + track.getTrackNumber() + ")?";
        // Both buttons share one listener, so it has to tell them apart by the which argument
        // (BUTTON_POSITIVE or BUTTON_NEGATIVE).
        builder.setMessage(delQuestion)
                .setPositiveButton(mContext.getString(R.string.yes), listener)
                .setNegativeButton(mContext.getString(R.string.no), listener)
                .show();
    }

    public void showVoteDialog() {
        VoteAppDialog dialog = new VoteAppDialog();
        dialog.show(mFragmentManager, KEY_VOTE_DIALOG_DIALOG_FRAGMENT);
    }

    public void showProDialog() {
        ProVersionDialog dialog = ProVersionDialog.newInstance();
        dialog.show(mFragmentManager, KEY_PRO_DIALOG_FRAGMENT);
    }
}
