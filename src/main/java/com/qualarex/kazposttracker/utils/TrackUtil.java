/*
 * Holds helpers for tracked parcels: detecting a delivered event, picking the chronologically
 * first or last event by the user's sort preference, reading a suffix of the track number, hashing
 * it, and starting an asynchronous Kazpost API request. It also chooses a plural label for an
 * event count and filters the tracks being refreshed. The first-event and last-event helpers share
 * the same preference lookup and differ only in which end of the event list they take.
 */
package com.qualarex.kazposttracker.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.loopj.android.http.PersistentCookieStore;
import com.qualarex.kazposttracker.R;
import com.qualarex.kazposttracker.activity.TrackerView;
import com.qualarex.kazposttracker.entity.track.Event;
import com.qualarex.kazposttracker.entity.track.Track;
import com.qualarex.kazposttracker.internet.Requester;
import com.qualarex.kazposttracker.trackservices.kazpostapi.KazpostApiRequest;
import com.qualarex.kazposttracker.trackservices.kazpostapi.KazpostApiResponseHandler;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

public class TrackUtil {

    public static final String STATUS_DELIVERED_1 = "Доставлено";
    public static final String STATUS_DELIVERED_2 = "Вручено";
    public static final String STATUS_DELIVERED_3 = "Отправление успешно доставлено";

    /**
     * Compared case-insensitively against each event status, and a match must cover the whole
     * status text.
     */
    private static String[] deliveredStatuses = new String[]{
            STATUS_DELIVERED_1,
            STATUS_DELIVERED_2,
            STATUS_DELIVERED_3};

    /**
     * Returns true once any non-null event carries one of the delivered statuses; the break leaves
     * only the inner loop, so later events are still scanned but cannot reset the result, and null
     * or empty lists give false.
     */
    public static boolean isEventsContainsDeliveredStatus(List<Event> events) {
        boolean result = false;
        if (events != null && events.size() > 0) {
            for (Event item : events) {
                if (item != null && item.getStatus() != null) {
                    for (String status : deliveredStatuses) {
                        if (item.getStatus().toUpperCase().equals(status.toUpperCase())) {
                            result = true;
                            break;
                        }
                    }
                }
            }
        }
        return result;
    }

    public static Event getFirstEvent(Track track, Context context) {
        Event result;
        SharedPreferences sharedPreferences =
                PreferenceManager.getDefaultSharedPreferences(context);
        String sortingEventOrder = sharedPreferences.getString(
                context.getString(R.string.sort_events_key),
                "newest_first");
        String newestFirstValue = context.getResources()
                .getStringArray(R.array.sort_events_values)[0];
        List<Event> events = track.getEvents();
        // When the preference matches the first value of sort_events_values, the list is treated
        // as newest first, so the earliest event sits at the end; the list must not be empty,
        // since get on an empty list throws.
        if (sortingEventOrder.equals(newestFirstValue)) {
            result = events.get(events.size() - 1);
        } else {
            result = events.get(0);
        }
        return result;
    }

    public static Event getLastEvent(Track track, Context context) {
        Event result;
        SharedPreferences sharedPreferences =
                PreferenceManager.getDefaultSharedPreferences(context);
        String sortingEventOrder = sharedPreferences.getString(
                context.getString(R.string.sort_events_key),
                "newest_first");
        String newestFirstValue = context.getResources()
                .getStringArray(R.array.sort_events_values)[0];
        List<Event> events = track.getEvents();
        // Mirror of getFirstEvent: with newest first, the latest event is at index 0.
        if (sortingEventOrder.equals(newestFirstValue)) {
            result = events.get(0);
        } else {
            result = events.get(events.size() - 1);
        }
        return result;
    }

    public static String extractCountryCode(String trackNumber) {
        String result = null;
        // Only a non-null number of exactly TRACK_NUMBER_LENGTH characters is handled, and
        // anything else yields null; the result is everything from index 11 to the end,
        // upper-cased.
        if (trackNumber != null && trackNumber.length() == Track.TRACK_NUMBER_LENGTH) {
            result = trackNumber.substring(11);
            result = result.toUpperCase();
        }
        return result;
    }

    // Hex SHA-256 of the track number plus the request source, suffixed with "2".
    public static String getHashValue(String trackNumber, Context context) {
        String result = null;
        try {
            String value = trackNumber + context.getString(R.string.request_from);
            StringBuilder sb = new StringBuilder();
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            md.update(value.getBytes("UTF-8"));
            byte byteData[] = md.digest();
            for (byte aByteData : byteData) {
                // Adding 0x100 forces three hex digits, so substring(1) keeps two with any leading
                // zero, e.g. byte 0x0a gives 266, then "10a", then "0a".
                sb.append(Integer.toString((aByteData & 0xff) + 0x100, 16).substring(1));
            }
            sb.append("2");
            result = sb.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return result;
    }

    public static void doKazpostNewTrack(Track track,
                                         TrackerView trackerView,
                                         String captchaAnswer,
                                         Context context) {
        getHashValue(track.getTrackNumber(), context);
        KazpostApiRequest request = new KazpostApiRequest(track.getTrackNumber(), captchaAnswer);
        // Uses cookies persisted for this context, so cookies stored from earlier responses are
        // reused.
        request.setPersistentCookieStore(new PersistentCookieStore(context));
        // Sends without blocking; the handler receives the response together with the view and the
        // track.
        Requester.sendAsyncRequest(request,
                new KazpostApiResponseHandler(trackerView, track));
    }

    // Picks the plural form of the event counter label for the given count.
    public static int getEventCounterString(int eventCount) {
        int result;

        // This check puts 11 to 14 (and 111 to 114, ...) in form 1 before the last digit can pick
        // form 2 or 3.
        if ((eventCount % 100 >= 10) && (eventCount % 100 <= 20)) {
            result = R.string.event_counter_string_1;
        } else {
            int ld = lastDigit(eventCount);
            switch (ld) {
                case 0:
                case 5:
                case 6:
                case 7:
                case 8:
                case 9:
                    result = R.string.event_counter_string_1;
                    break;
                case 1:
                    result = R.string.event_counter_string_2;
                    break;
                case 2:
                case 3:
                case 4:
                    result = R.string.event_counter_string_3;
                    break;
                default:
                    result = R.string.event_counter_string_1;
                    break;
            }
        }
        return result;
    }

    /**
     * Uses the absolute value, so -23 yields 3.
     */
    private static int lastDigit(long n) {
        return (int) (Math.abs(n) % 10);
    }

    /**
     * Returns a new list of the tracks whose refreshing flag is set, in input order; null or empty
     * input gives an empty list.
     */
    public static List<Track> findRefreshing(List<Track> tracks) {
        List<Track> result = new ArrayList<>();
        if (!ListUtils.isEmpty(tracks)) {
            for (Track track : tracks) {
                if (track.isRefreshing()) {
                    result.add(track);
                }
            }
        }
        return result;
    }
}
