/*
 * Shows tracks in a RecyclerView, where at most one track can be expanded to show its events as
 * extra rows directly beneath it. The expanded track's adapter position and its event list are
 * shared state. getItemCount, getItemViewType and onBindViewHolder use them to turn adapter
 * positions into track or event indices, and getViewVariant uses them to pick each row's rounded
 * background. A click on a track's expand area goes through openTrack, which collapses any open
 * track before expanding the new one. Long clicks, selection clicks, refresh clicks and event
 * clicks are passed on to the OnTrackActionsClickListener.
 */
package com.qualarex.kazposttracker.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.qualarex.kazposttracker.R;
import com.qualarex.kazposttracker.entity.track.Event;
import com.qualarex.kazposttracker.entity.track.Track;
import com.qualarex.kazposttracker.utils.DateTimeUtils;
import com.qualarex.kazposttracker.utils.ListUtils;
import com.qualarex.kazposttracker.utils.TrackUtil;

import java.text.MessageFormat;
import java.util.Date;
import java.util.List;

/**
 * Rows are all tracks in order, with the expanded track's events inserted after it. For example,
 * with five tracks and track 1 expanded with three events, positions 0 and 1 are tracks 0 and 1,
 * positions 2 to 4 are its events, and positions 5 to 7 are tracks 2 to 4, giving eight rows.
 */
public class TrackRecyclerAdapter extends RecyclerView.Adapter <RecyclerView.ViewHolder> {

    /**
     * Values returned by getItemViewType and switched on in onCreateViewHolder.
     */
    public static final int VIEW_TYPE_EVENT = 1;
    public static final int VIEW_TYPE_TRACK = 2;

    /**
     * Held by reference, so changes made to this list elsewhere appear on the next bind; null
     * counts as zero tracks in getItemCount.
     */
    private List<Track> mTracks;
    /**
     * Events of the expanded track, or null when none is expanded; their count is added to the
     * track count in getItemCount.
     */
    private List<Event> mDisplayedEvents;
    /**
     * Tracks drawn with the selected background; set only through setSelectedTracks.
     */
    private List<Track> mSelectedTracks;
    private OnTrackActionsClickListener mOnTrackActionsClickListener;
    /**
     * While true, a plain click on a track reports onCheck and the expand area does nothing.
     */
    private boolean isMultiChoiceMode;

    /**
     * Adapter position of the expanded track, or -1 when none is expanded. Only tracks come before
     * it, so it is also that track's index in mTracks.
     */
    private int mExpandedTrackPos = -1;

    /**
     * Day thresholds for the counter colour in updateDayCounter: below LOW is green, LOW up to
     * MIDDLE is yellow, and HIGHT or more is red. MIDDLE and HIGHT are both 35, so yellow covers
     * 15 to 34 days.
     */
    public static final int IN_PROGRESS_DAY_LOW = 15;
    public static final int IN_PROGRESS_DAY_MIDDLE = 35;
    public static final int IN_PROGRESS_DAY_HIGHT = 35;

    /**
     * Stores the list and listener as given; no track is expanded and no selection is set until
     * clicks or setters change that.
     */
    public TrackRecyclerAdapter(List<Track> tracks, OnTrackActionsClickListener onTrackActionsClickListener){
        mTracks = tracks;
        mOnTrackActionsClickListener = onTrackActionsClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any view type other than the two constants leaves vh null.
        RecyclerView.ViewHolder vh = null;
        switch (viewType) {
            case VIEW_TYPE_EVENT : {
                vh = new EventViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_event, parent, false));
                break;
            }
            case VIEW_TYPE_TRACK : {
                vh = new TrackViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_track_new, parent, false));
                break;
            }
        }
        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        int bgRes;
        switch (getViewVariant(position, holder)) {
            case SINGLE: {
                bgRes = R.drawable.bg_item_single_ripple;
                break;
            }
            case TOP: {
                bgRes = R.drawable.bg_item_top_ripple;
                break;
            }
            case MIDDLE: {
                bgRes = R.drawable.bg_item_middle_ripple;
                break;
            }
            case BOTTOM: {
                bgRes = R.drawable.bg_item_bottom_ripple;
                break;
            }
            default: {
                bgRes = R.drawable.bg_item_single_ripple;
            }
        }

        if (holder instanceof TrackViewHolder) {
            int trackPos = position;
            // Tracks below the expanded group are shifted down by its event count, so in the class
            // example position 5 maps back to track 2 as 5 - 3.
            if (mExpandedTrackPos!=-1 && position > mExpandedTrackPos) {
                trackPos = position - mDisplayedEvents.size();
            }

            final Track track = mTracks.get(trackPos);
            TrackViewHolder trackViewHolder = (TrackViewHolder) holder;
            bindTrackHolder(track, trackViewHolder, position);
            // The variant background is applied after bindTrackHolder, on mainView rather than on
            // itemView, which bindTrackHolder uses for the selection colour.
            trackViewHolder.mainView.setBackgroundResource(bgRes);
        } else if (holder instanceof EventViewHolder) {
            // Event rows start right after the expanded track, so position 2 with track 1 expanded
            // gives event 0.
            int eventPos = (position - mExpandedTrackPos - 1);
            final Event event = mDisplayedEvents.get(eventPos);
            EventViewHolder eventViewHolder = (EventViewHolder) holder;
            bindEventHolder(event, eventViewHolder, position);
            eventViewHolder.itemView.setBackgroundResource(bgRes);
        }
    }

    /**
     * Fills every view of a track row and installs its listeners. The listeners capture the
     * position passed in, which is the adapter position at bind time.
     */
    private void bindTrackHolder(final Track track, TrackViewHolder trackHolder, final int position) {
        final Context context = trackHolder.itemView.getContext();
        List<Event> events = track.getEvents();
        trackHolder.expandView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tracks with no events cannot be expanded, and in multi-choice mode the expand
                // area is ignored.
                if (ListUtils.isEmpty(track.getEvents())) return;
                if (!isMultiChoiceModeEnabled()) openTrack(position);
            }
        });

        trackHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // A long press hands the track to the listener first and then closes any expanded
                // group, which redraws every row.
                mOnTrackActionsClickListener.onLongClick(track, position);
                if (mExpandedTrackPos != -1) onTrackCollapse(mExpandedTrackPos);
                return true;
            }
        });

        trackHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isMultiChoiceMode) mOnTrackActionsClickListener.onCheck(track, position);
            }
        });

        trackHolder.trackNameView.setText(track.getName());
        trackHolder.trackNumberView.setText(track.getTrackNumber());

        if (!ListUtils.isEmpty(events)) {
            // The status shown is that of the event TrackUtil reports as last.
            trackHolder.currentStatusView.setText(TrackUtil.getLastEvent(track, context).getStatus());
        } else {
            trackHolder.currentStatusView.setText(context.getString(R.string.no_statuses));
        }

        String lastUpdateTemplate = context.getString(R.string.last_update_template);

        Date lastUpdate = track.getLastUpdate();
        String date = null;
        if (lastUpdate != null) {
            date = DateTimeUtils.stringFromDate(lastUpdate, "d MMM HH:mm");
        } else date = context.getString(R.string.no_update);

        // The template receives the formatted last update time, or the no_update text when the
        // track has no update date.
        trackHolder.lastUpdateView.setText(MessageFormat.format(lastUpdateTemplate, date));
        updateDayCounter(track, trackHolder);

        // A bold name marks tracks that have new events.
        if (track.isNewEvents()) {
            trackHolder.trackNameView.setTypeface(null, Typeface.BOLD);
        } else {
            trackHolder.trackNameView.setTypeface(null, Typeface.NORMAL);
        }

        // Archived tracks hide the refresh button. Delivered tracks show a disabled icon with no
        // animation and no click action. All other tracks show the sync icon, spin it endlessly
        // while refreshing, and pass clicks to onRefreshClick.
        if (track.isArchived()) {
            trackHolder.refreshTrackView.setVisibility(View.GONE);
        } else if (track.isDelivered()){
            trackHolder.refreshTrackView.setVisibility(View.VISIBLE);
            trackHolder.refreshTrackView.setImageResource(R.drawable.ic_track_item_sync_disabled);
            // Views are recycled, so an animation or listener left from an earlier track must be
            // cleared here.
            trackHolder.refreshTrackView.clearAnimation();
            trackHolder.refreshTrackView.setOnClickListener(null);
        } else {
            trackHolder.refreshTrackView.setVisibility(View.VISIBLE);
            Drawable refreshDrawable = ContextCompat.getDrawable(context, R.drawable.anim_track_item_sync_1);
            trackHolder.refreshTrackView.setImageDrawable(refreshDrawable);
            if (track.isRefreshing()) {
                Animation refreshAnimation = AnimationUtils.loadAnimation(context, R.anim.rotate);
                refreshAnimation.setRepeatCount(Animation.INFINITE);
                trackHolder.refreshTrackView.setAnimation(refreshAnimation);
            } else {
                trackHolder.refreshTrackView.clearAnimation();
            }
            trackHolder.refreshTrackView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnTrackActionsClickListener.onRefreshClick(track);
                }
            });
        }

        int iconRes;
        int eventsCount;
        if (ListUtils.isEmpty(track.getEvents())) {
            trackHolder.groupIcon.setVisibility(View.GONE);
            trackHolder.eventCounterView.setVisibility(View.GONE);
        } else {
            eventsCount = track.getEvents().size();
            // Rebinding the expanded track also reloads mDisplayedEvents from the track, so the
            // event rows follow its current list.
            if (position == mExpandedTrackPos) {
                iconRes = R.drawable.ic_chevron_up;
                mDisplayedEvents = track.getEvents();
            } else {
                iconRes = R.drawable.ic_chevron_down;
            }
            trackHolder.groupIcon.setVisibility(View.VISIBLE);
            trackHolder.groupIcon.setImageResource(iconRes);
            trackHolder.eventCounterView.setVisibility(View.VISIBLE);
            String eventCounterTemplate = context.getString(R.string.event_counter_template);
            // The counter shows the event count and a word that TrackUtil chooses for that count.
            trackHolder.eventCounterView.setText(MessageFormat.format(eventCounterTemplate, eventsCount, context.getString(TrackUtil.getEventCounterString(eventsCount))));
        }

        // Rows are recycled, so the background is reset to transparent whenever the track is not
        // selected, including when there is no selection at all.
        if (!ListUtils.isEmpty(mSelectedTracks)) {
            if (mSelectedTracks.contains(track)) {
                trackHolder.itemView.setBackgroundResource(R.color.bg_selected_item);
            } else {
                trackHolder.itemView.setBackgroundResource(android.R.color.transparent);
            }
        } else {
            trackHolder.itemView.setBackgroundResource(android.R.color.transparent);
        }

        if (!TextUtils.isEmpty(track.getError())) {
            // The UNKNOWN_ERROR marker is replaced by a localized message; any other error text is
            // shown as it is.
            boolean unknownError = track.getError().equals(Track.UNKNOWN_ERROR);
            trackHolder.errorView.setText(unknownError ? context.getString(R.string.unknown_error_wnen_updating) : track.getError());
            trackHolder.errorView.setVisibility(View.VISIBLE);
        } else {
            trackHolder.errorView.setVisibility(View.GONE);
        }

    }

    private boolean isTrackExpanded(int position) {
        return mExpandedTrackPos == position;
    }

    /**
     * In the class example, track 1 is TOP, positions 2 and 3 are MIDDLE, and position 4 (3 + 1)
     * is BOTTOM; every other track is SINGLE. Returns null for any other holder type.
     */
    private ViewVariant getViewVariant(int position, RecyclerView.ViewHolder viewHolder) {
        ViewVariant result = null;

        if (viewHolder instanceof TrackViewHolder) {
            result = position == mExpandedTrackPos ? ViewVariant.TOP : ViewVariant.SINGLE;
        } else if (viewHolder instanceof EventViewHolder) {
            result = mDisplayedEvents.size() + mExpandedTrackPos == position ? ViewVariant.BOTTOM : ViewVariant.MIDDLE;
        }
        return result;
    }

    /**
     * Counts the days from the first event to the last, or to now when TrackUtil gives no last
     * event, and colours the badge by the thresholds. For example, 20 days gives yellow and 40
     * gives red.
     */
    private void updateDayCounter(Track track, TrackViewHolder trackViewHolder) {
        Context context = trackViewHolder.itemView.getContext();
        List<Event> events = track.getEvents();
        if (!ListUtils.isEmpty(events)) {
            Event first = TrackUtil.getFirstEvent(track, context);
            Event last = TrackUtil.getLastEvent(track, context);
            Date endDate = last == null ? new Date() : last.getDate();
            int difference = DateTimeUtils.getDayInterval(first.getDate(), endDate);
            if (difference < IN_PROGRESS_DAY_LOW) {
                trackViewHolder.dayCounterLayout.setBackgroundResource(R.drawable.counter_green);
            } else if (difference >= IN_PROGRESS_DAY_LOW && difference < IN_PROGRESS_DAY_MIDDLE) {
                trackViewHolder.dayCounterLayout.setBackgroundResource(R.drawable.counter_yellow);
            } else if (difference >= IN_PROGRESS_DAY_HIGHT) {
                trackViewHolder.dayCounterLayout.setBackgroundResource(R.drawable.counter_red);
            }
            trackViewHolder.dayCounterView.setText(String.valueOf(difference));
            trackViewHolder.dayCounterLayout.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the badge's space in the row layout.
            trackViewHolder.dayCounterLayout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Fills an event row and passes clicks on it to onEventClick.
     */
    private void bindEventHolder(final Event event, EventViewHolder eventHolder, int position) {
        String eventDate = DateTimeUtils.stringFromDate(event.getDate(), "dd-MM-yyyy HH:mm:ss");
        eventHolder.eventDate.setText(eventDate);
        eventHolder.eventStatus.setText(event.getStatus());
        eventHolder.eventNewIcon.setVisibility(event.isNew() ? View.VISIBLE : View.GONE);
        // A null or empty place hides that line, and the row is recycled with it shown again
        // whenever a place exists.
        if (TextUtils.isEmpty(event.getPlace())) {
            eventHolder.eventPlace.setVisibility(View.GONE);
        } else {
            eventHolder.eventPlace.setText(event.getPlace());
            eventHolder.eventPlace.setVisibility(View.VISIBLE);
        }
        eventHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnTrackActionsClickListener.onEventClick(event);
            }
        });
    }

    /**
     * Only stores the flag; rows read it when clicked, so nothing is redrawn here.
     */
    public void setMultiChoiceModeEnabled(boolean enable) {
        this.isMultiChoiceMode = enable;
    }

    public boolean isMultiChoiceModeEnabled() {
        return isMultiChoiceMode;
    }

    /**
     * Stored by reference and followed by no notify call, so highlighting changes only when rows
     * are next bound.
     */
    public void setSelectedTracks(List<Track> selectedTracks) {
        this.mSelectedTracks = selectedTracks;
    }

    @Override
    public int getItemViewType(int position) {
        int result = VIEW_TYPE_TRACK;
        if (mExpandedTrackPos!=-1) {
            int eventsCount = (mDisplayedEvents != null) ? mDisplayedEvents.size() : 0;
            if ((position > mExpandedTrackPos) && position <= (mExpandedTrackPos + eventsCount)) {
                result = VIEW_TYPE_EVENT;
            }
        }
        return result;
    }

    @Override
    public int getItemCount() {
        int tracksCount = (mTracks != null) ? mTracks.size() : 0;
        int eventsCount = (mDisplayedEvents != null) ? mDisplayedEvents.size() : 0;
        return tracksCount + eventsCount;
    }

    /**
     * A null event list counts as zero.
     */
    public int getEventsCount(Track track) {
        List<Event> events = track.getEvents();
        return events!=null ? events.size() : 0;
    }

    /**
     * Holds the views of one track row, filled by ButterKnife.bind from their resource ids.
     */
    class TrackViewHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.trackName) TextView trackNameView;
        @Bind(R.id.trackNumber) TextView trackNumberView;
        @Bind(R.id.currentStatus) TextView currentStatusView;
        @Bind(R.id.lastUpdate) TextView lastUpdateView;
        @Bind(R.id.error) TextView errorView;
        @Bind(R.id.dayCounter) View dayCounterLayout;
        @Bind(R.id.myImageViewText) TextView dayCounterView;
        @Bind(R.id.refreshTrack) ImageView refreshTrackView;
        @Bind(R.id.groupIcon) ImageView groupIcon;
        @Bind(R.id.eventCounter) TextView eventCounterView;
        @Bind(R.id.expandLayout) View expandView;
        @Bind(R.id.mainLayout) View mainView;

        public TrackViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Holds the views of one event row, filled the same way.
     */
    class EventViewHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.eventDate) TextView eventDate;
        @Bind(R.id.eventPlace) TextView eventPlace;
        @Bind(R.id.eventStatus) TextView eventStatus;
        @Bind(R.id.iconNew) View eventNewIcon;

        public EventViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    // Collapses the track if it is expanded, otherwise collapses the current one and expands this one
    private void openTrack(int position) {
        if (isTrackExpanded(position)) onTrackCollapse(position);
        else {
            int trackPos = position;
            // The click position was captured with the current group in place, so a track below it
            // is converted to its mTracks index before the collapse clears the shared state. For
            // example, position 5 becomes track 2.
            if (mDisplayedEvents!=null && position > mExpandedTrackPos) {
                trackPos = position - mDisplayedEvents.size();
            }
            // Collapsing first resets the expanded position and redraws all rows, even when
            // nothing was expanded.
            onTrackCollapse(mExpandedTrackPos);
            onTrackExpand(trackPos);
        }
    }

    /**
     * pos is an index into mTracks. openTrack collapses any group before calling this, so pos is
     * also the row's adapter position.
     */
    private void onTrackExpand(int pos) {
        Track track = mTracks.get(pos);
        mDisplayedEvents = track.getEvents();
        mExpandedTrackPos = pos;
        // The event rows are inserted right after the expanded track, one per event.
        notifyItemRangeInserted(mExpandedTrackPos + 1, mDisplayedEvents.size());
        if (mOnTrackActionsClickListener != null) mOnTrackActionsClickListener.onExpandClick(track);
    }

    /**
     * Drops the open group whatever pos is and redraws every row, since the row count shrinks.
     */
    private void onTrackCollapse(int pos) {
        mDisplayedEvents = null;
        mExpandedTrackPos = -1;
        notifyDataSetChanged();
    }

    /**
     * Background shapes: SINGLE for a lone track, TOP for the expanded track, MIDDLE for its
     * events and BOTTOM for its last event.
     */
    private enum ViewVariant {
        TOP,
        MIDDLE,
        BOTTOM,
        SINGLE
    }
}
