/*
 * Binds the four views of an event row to an EventViewHolder and clears them again. bind finds
 * each required view in the source by its resource id and casts it to the field's type. unbind
 * sets every field back to null.
 */
package com.qualarex.kazposttracker.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.qualarex.kazposttracker.R;

public class TrackRecyclerAdapter$EventViewHolder$$ViewBinder<T extends TrackRecyclerAdapter.EventViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.eventDate, "field 'eventDate'");
    target.eventDate = finder.castView(view, R.id.eventDate, "field 'eventDate'");
    view = finder.findRequiredView(source, R.id.eventPlace, "field 'eventPlace'");
    target.eventPlace = finder.castView(view, R.id.eventPlace, "field 'eventPlace'");
    view = finder.findRequiredView(source, R.id.eventStatus, "field 'eventStatus'");
    target.eventStatus = finder.castView(view, R.id.eventStatus, "field 'eventStatus'");
    // The iconNew view is stored without a cast because eventNewIcon is a plain View field.
    view = finder.findRequiredView(source, R.id.iconNew, "field 'eventNewIcon'");
    target.eventNewIcon = view;
  }

  @Override public void unbind(T target) {
    target.eventDate = null;
    target.eventPlace = null;
    target.eventStatus = null;
    target.eventNewIcon = null;
  }
}
