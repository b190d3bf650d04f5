/*
 * Declares doTrack, which takes a track and a tracker view and does nothing with either.
 */
package com.qualarex.kazposttracker.helper;

import com.qualarex.kazposttracker.activity.TrackerView;
import com.qualarex.kazposttracker.entity.track.Track;

public class TrackHelper {

    public void doTrack(Track track, TrackerView trackerView) {
    }
}
