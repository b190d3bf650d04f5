/*
 * A track status enum whose only value is UPDATING.
 */
package com.qualarex.kazposttracker.adapter;

public enum  TrackStatus {
    UPDATING
}
