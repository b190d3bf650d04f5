/*
 * Shows the saved tracks that are not archived and turns each list action into a DAO save, a
 * service start or a dialog. onStart reloads the list from TrackDao and then registers for
 * EventBus track updates, and onStop unregisters, so updates are applied only while the activity
 * is visible. The selection is kept in mSelectedTracks, and an ActionMode runs while that list has
 * tracks. Dialog answers come back through onButtonTwoClick, keyed by request code, and the list
 * is then reloaded. Each onCreate also counts one launch for the rate and pro prompts and shows at
 * most one of them.
 */
package com.qualarex.kazposttracker.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.qualarex.kazposttracker.KazPostTrackerApplication;
import com.qualarex.kazposttracker.R;
import com.qualarex.kazposttracker.adapter.OnTrackActionsClickListener;
import com.qualarex.kazposttracker.adapter.TrackRecyclerAdapter;
import com.qualarex.kazposttracker.dao.TrackDao;
import com.qualarex.kazposttracker.dialog.DialogHelper;
import com.qualarex.kazposttracker.dialog.EditTrackDialog;
import com.qualarex.kazposttracker.dialog.common.AbstractDialogFragment;
import com.qualarex.kazposttracker.dialog.common.YesNoDialog;
import com.qualarex.kazposttracker.entity.track.Event;
import com.qualarex.kazposttracker.entity.track.Track;
import com.qualarex.kazposttracker.helper.ProVersionDialogHelper;
import com.qualarex.kazposttracker.notification.NotificationManager;
import com.qualarex.kazposttracker.service.GlobalTrackingService;
import com.qualarex.kazposttracker.service.event.BaseTrackUpdateEvent;
import com.qualarex.kazposttracker.translator.GoogleTranslator;
import com.qualarex.kazposttracker.utils.AppRater;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The list of saved tracks that are not archived, with the actions on them: add, select (then
 * delete, edit, info), refresh or cancel, expand, translate an event; settings in the menu.
 */
public class MainActivity extends FragmentActivity implements OnTrackActionsClickListener,
        AbstractDialogFragment.OnDialogButtonClickListener, ActionMode.Callback {

    /**
     * Request codes tell onButtonTwoClick which dialog answered: the add or edit form, or the
     * delete question.
     */
    private static final int REQUEST_CODE_EDIT_TRACK = 1;
    private static final int REQUEST_CODE_DELETE_TRACKS = 2;

    private RecyclerView mRecyclerView;
    private TrackRecyclerAdapter mAdapter;
    private TrackDao mTrackDao;
    private List<Track> mTracks;
    /**
     * Kept across reloads: loadTracks passes this list to each new adapter, so checked rows stay
     * marked. Only onDestroyActionMode clears it.
     */
    private List<Track> mSelectedTracks = new ArrayList<>();
    private DialogHelper mDialogHelper;
    /**
     * Set by the first long click and set back to null in onDestroyActionMode. onCheck calls it
     * without a null check, so it relies on a mode already running.
     */
    private ActionMode mActionMode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        mTrackDao = new TrackDao(this);
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        mDialogHelper = new DialogHelper(this, getSupportFragmentManager());
        findViewById(R.id.fab).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null track opens the form empty, for a new track. Save then returns under
                // REQUEST_CODE_EDIT_TRACK, the same code that editing uses.
                mDialogHelper.showEditDialog(null, REQUEST_CODE_EDIT_TRACK);
            }
        });
        // Opened from the notification: its events are seen, so the next one lists only newer ones.
        if (getIntent().getBooleanExtra(NotificationManager.ARG_KEY_NOTIFICATION_CLICKED, false)) {
            ((KazPostTrackerApplication) getApplication()).getNotificationManager().clear();
        }
        // This runs in onCreate, so each new instance of the activity counts as one launch.
        showLaunchPrompts();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Reloaded on every return, so a changed order setting shows at once.
        loadTracks();
        // Registered after loadTracks, so onTrackUpdateEvent always finds mTracks and mAdapter
        // set.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    private void showLaunchPrompts() {
        AppRater appRater = new AppRater(this);
        ProVersionDialogHelper proVersionDialogHelper = new ProVersionDialogHelper(this);
        // Both counters go up on every launch, even when the other prompt is the one shown. The
        // else-if shows at most one dialog, and the rate prompt comes first.
        appRater.incrementLauncher();
        proVersionDialogHelper.incrementLauncher();
        if (appRater.appLaunched()) {
            mDialogHelper.showVoteDialog();
        } else if (proVersionDialogHelper.appLaunched()) {
            mDialogHelper.showProDialog();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_settings) {
            startActivity(new Intent(this, SettingsActivity.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void loadTracks() {
        mTracks = mTrackDao.findAllButArchived("");
        // A new adapter is built on each load instead of refreshing the old one. The selection
        // list is handed to it so checked rows keep their marks.
        mAdapter = new TrackRecyclerAdapter(mTracks, this);
        mAdapter.setSelectedTracks(mSelectedTracks);
        mRecyclerView.setAdapter(mAdapter);
    }

    private void startUpdate(Track track) {
        Intent intent = new Intent(this, GlobalTrackingService.class);
        // The service reads a list of tracks, so the single track is wrapped in a one-element
        // ArrayList, as putParcelableArrayListExtra requires.
        intent.putParcelableArrayListExtra(GlobalTrackingService.ARG_KEY_TRACKS, new ArrayList<>(Arrays.asList(track)));
        startService(intent);
    }

    /**
     * Started, success, failure and cancel all carry the service's copy of the track, which
     * replaces the listed one (equal by name and number).
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTrackUpdateEvent(BaseTrackUpdateEvent event) {
        int pos = mTracks.indexOf(event.getTrack());
        // A track that is not in the current list, for example one just deleted, gets -1 and its
        // event is ignored.
        if (pos != -1) {
            mTracks.set(pos, event.getTrack());
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onLongClick(Track track, int position) {
        if (mActionMode == null) {
            // Only the first long click starts the mode. Later long clicks only toggle the track,
            // like a check.
            mActionMode = startActionMode(this);
        }
        onCheck(track, position);
    }

    @Override
    public void onCheck(Track track, int position) {
        // remove returns false when the track is absent, so this one call toggles it: a selected
        // track is dropped and an unselected one is added. The match uses Track.equals.
        if (!mSelectedTracks.remove(track)) {
            mSelectedTracks.add(track);
        }
        if (mSelectedTracks.isEmpty()) {
            // Unchecking the last track ends the mode. onDestroyActionMode then clears the
            // selection and redraws, so no notify is needed here.
            mActionMode.finish();
        } else {
            // invalidate makes onPrepareActionMode run again, so edit and info follow the new
            // count.
            mActionMode.invalidate();
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onRefreshClick(Track track) {
        startUpdate(track);
    }

    @Override
    public void onEventClick(Event event) {
        GoogleTranslator.translate(event.getStatus(), "ru", this);
    }

    /**
     * The expanded events have been shown with their new marks, so the marks are cleared and
     * saved; they show no more.
     */
    @Override
    public void onExpandClick(Track track) {
        track.setNewEvents(false);
        for (Event event : track.getEvents()) {
            event.setNew(false);
        }
        // Saved so the cleared marks last past the next loadTracks, which reads the tracks from
        // the DAO again.
        mTrackDao.save(track);
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        getMenuInflater().inflate(R.menu.menu_track_actions, menu);
        mAdapter.setMultiChoiceModeEnabled(true);
        return true;
    }

    // Edit and info act on one track, so they show only while one is selected.
    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        menu.findItem(R.id.action_edit).setVisible(mSelectedTracks.size() == 1);
        menu.findItem(R.id.action_info).setVisible(mSelectedTracks.size() == 1);
        return true;
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_delete:
                // The dialog gets its own copy of the selection. mode.finish below clears
                // mSelectedTracks before the user answers, and the copy comes back in the answer's
                // bundle.
                YesNoDialog.newInstance(getString(R.string.delete_tracks_question),
                        MessageFormat.format(getString(R.string.delete_tracks_count_template), mSelectedTracks.size()),
                        REQUEST_CODE_DELETE_TRACKS, new ArrayList<>(mSelectedTracks))
                        .show(getSupportFragmentManager(), DialogHelper.KEY_DELETE_TRACK_DIALOG);
                break;
            case R.id.action_edit:
                // Exactly one track is selected here, because onPrepareActionMode shows edit and
                // info only then.
                mDialogHelper.showEditDialog(mSelectedTracks.get(0), REQUEST_CODE_EDIT_TRACK);
                break;
            case R.id.action_info:
                mDialogHelper.showInfoDialog(mSelectedTracks.get(0));
                break;
        }
        // Every action ends the mode, which clears the selection. Each dialog has already been
        // given the tracks it needs.
        mode.finish();
        return true;
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
        // Clearing the field lets the next long click start a new mode.
        mActionMode = null;
        mSelectedTracks.clear();
        mAdapter.setMultiChoiceModeEnabled(false);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onButtonOneClick(int requestCode, Bundle data) {
    }

    /**
     * Save in the add or edit form (the track then shows and its update starts), or OK in the
     * delete question.
     */
    @Override
    public void onButtonTwoClick(int requestCode, Bundle data) {
        if (requestCode == REQUEST_CODE_EDIT_TRACK) {
            // The update is started for the track that save returns, not the one read from the
            // bundle.
            startUpdate(mTrackDao.save((Track) data.getParcelable(EditTrackDialog.ARG_KEY_EDIT_TRACK)));
        } else if (requestCode == REQUEST_CODE_DELETE_TRACKS) {
            // These are the tracks copied when the delete question was opened, not the current
            // selection, which is already empty.
            for (Track track : data.<Track>getParcelableArrayList(YesNoDialog.ARG_KEY_PARCELABLE_DATA)) {
                mTrackDao.remove(track);
            }
        }
        // The list is reloaded for both request codes, so added, edited and removed tracks show at
        // once.
        loadTracks();
    }

    @Override
    public void onExtraViewClick(int requestCode, Bundle data) {
    }
}
