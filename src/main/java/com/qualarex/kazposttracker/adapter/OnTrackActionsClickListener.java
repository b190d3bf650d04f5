/*
 * Callbacks from the track list's rows to their host: long click, check, refresh, event click and
 * expand.
 */
package com.qualarex.kazposttracker.adapter;

import com.qualarex.kazposttracker.entity.track.Event;
import com.qualarex.kazposttracker.entity.track.Track;

public interface OnTrackActionsClickListener {
    void onLongClick(Track track, int position);

    void onCheck(Track track, int position);

    void onRefreshClick(Track track);

    void onEventClick(Event event);

    void onExpandClick(Track track);
}
