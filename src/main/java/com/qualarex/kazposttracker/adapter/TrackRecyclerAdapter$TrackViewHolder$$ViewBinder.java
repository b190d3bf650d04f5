/*
 * Binds the twelve views of a track row to the matching TrackViewHolder fields and clears them
 * again. bind finds each required view in the source by resource id and then casts it to the
 * field's type. Each lookup carries a message naming the field, such as field 'trackNameView', so
 * a layout without that id is reported against the field that needed it. unbind nulls every field.
 */
package com.qualarex.kazposttracker.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.qualarex.kazposttracker.R;

public class TrackRecyclerAdapter$TrackViewHolder$$ViewBinder<T extends TrackRecyclerAdapter.TrackViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.trackName, "field 'trackNameView'");
    target.trackNameView = finder.castView(view, R.id.trackName, "field 'trackNameView'");
    view = finder.findRequiredView(source, R.id.trackNumber, "field 'trackNumberView'");
    target.trackNumberView = finder.castView(view, R.id.trackNumber, "field 'trackNumberView'");
    view = finder.findRequiredView(source, R.id.currentStatus, "field 'currentStatusView'");
    target.currentStatusView = finder.castView(view, R.id.currentStatus, "field 'currentStatusView'");
    view = finder.findRequiredView(source, R.id.lastUpdate, "field 'lastUpdateView'");
    target.lastUpdateView = finder.castView(view, R.id.lastUpdate, "field 'lastUpdateView'");
    view = finder.findRequiredView(source, R.id.error, "field 'errorView'");
    target.errorView = finder.castView(view, R.id.error, "field 'errorView'");
    // dayCounterLayout, expandView and mainView are plain View fields, so they are assigned
    // without a cast.
    view = finder.findRequiredView(source, R.id.dayCounter, "field 'dayCounterLayout'");
    target.dayCounterLayout = view;
    // The day count text goes into myImageViewText, while the dayCounter view around it is the one
    // the adapter colours and hides.
    view = finder.findRequiredView(source, R.id.myImageViewText, "field 'dayCounterView'");
    target.dayCounterView = finder.castView(view, R.id.myImageViewText, "field 'dayCounterView'");
    view = finder.findRequiredView(source, R.id.refreshTrack, "field 'refreshTrackView'");
    target.refreshTrackView = finder.castView(view, R.id.refreshTrack, "field 'refreshTrackView'");
    view = finder.findRequiredView(source, R.id.groupIcon, "field 'groupIcon'");
    target.groupIcon = finder.castView(view, R.id.groupIcon, "field 'groupIcon'");
    view = finder.findRequiredView(source, R.id.eventCounter, "field 'eventCounterView'");
    target.eventCounterView = finder.castView(view, R.id.eventCounter, "field 'eventCounterView'");
    view = finder.findRequiredView(source, R.id.expandLayout, "field 'expandView'");
    target.expandView = view;
    view = finder.findRequiredView(source, R.id.mainLayout, "field 'mainView'");
    target.mainView = view;
  }

  /**
   * Nulls the same twelve fields that bind filled, so the holder no longer refers to the row's
   * views.
   */
  @Override public void unbind(T target) {
    target.trackNameView = null;
    target.trackNumberView = null;
    target.currentStatusView = null;
    target.lastUpdateView = null;
    target.errorView = null;
    target.dayCounterLayout = null;
    target.dayCounterView = null;
    target.refreshTrackView = null;
    target.groupIcon = null;
    target.eventCounterView = null;
    target.expandView = null;
    target.mainView = null;
  }
}
