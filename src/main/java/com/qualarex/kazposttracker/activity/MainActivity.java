package com.qualarex.kazposttracker.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;

import com.qualarex.kazposttracker.R;
import com.qualarex.kazposttracker.adapter.OnTrackActionsClickListener;
import com.qualarex.kazposttracker.adapter.TrackRecyclerAdapter;
import com.qualarex.kazposttracker.dao.TrackDao;
import com.qualarex.kazposttracker.dialog.DialogHelper;
import com.qualarex.kazposttracker.entity.track.Event;
import com.qualarex.kazposttracker.entity.track.Track;
import com.qualarex.kazposttracker.helper.ProVersionDialogHelper;
import com.qualarex.kazposttracker.utils.AppRater;

import java.util.List;

/**
 * The list of saved tracks that are not archived.
 */
public class MainActivity extends FragmentActivity implements OnTrackActionsClickListener {

    private RecyclerView mRecyclerView;
    private TrackRecyclerAdapter mAdapter;
    private TrackDao mTrackDao;
    private List<Track> mTracks;
    private DialogHelper mDialogHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        mTrackDao = new TrackDao(this);
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        mDialogHelper = new DialogHelper(this, getSupportFragmentManager());
        showLaunchPrompts();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Reloaded on every return, so a changed order setting shows at once.
        loadTracks();
    }

    private void showLaunchPrompts() {
        AppRater appRater = new AppRater(this);
        ProVersionDialogHelper proVersionDialogHelper = new ProVersionDialogHelper(this);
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
        mAdapter = new TrackRecyclerAdapter(mTracks, this);
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    public void onLongClick(Track track, int position) {
    }

    @Override
    public void onCheck(Track track, int position) {
    }

    @Override
    public void onRefreshClick(Track track) {
    }

    @Override
    public void onEventClick(Event event) {
    }

    @Override
    public void onExpandClick(Track track) {
    }
}
