package com.qualarex.kazposttracker.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;

import com.qualarex.kazposttracker.R;
import com.qualarex.kazposttracker.adapter.OnTrackActionsClickListener;
import com.qualarex.kazposttracker.adapter.TrackRecyclerAdapter;
import com.qualarex.kazposttracker.dao.TrackDao;
import com.qualarex.kazposttracker.entity.track.Event;
import com.qualarex.kazposttracker.entity.track.Track;

import java.util.List;

/**
 * The list of saved tracks that are not archived.
 */
public class MainActivity extends FragmentActivity implements OnTrackActionsClickListener {

    private RecyclerView mRecyclerView;
    private TrackRecyclerAdapter mAdapter;
    private TrackDao mTrackDao;
    private List<Track> mTracks;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        mTrackDao = new TrackDao(this);
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        loadTracks();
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
