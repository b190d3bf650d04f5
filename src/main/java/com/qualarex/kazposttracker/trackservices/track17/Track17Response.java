/*
 * Type for a parsed 17track reply; the adapter subclass fills it.
 */
package com.qualarex.kazposttracker.trackservices.track17;

import com.qualarex.kazposttracker.trackservices.AbstractResponse;

public class Track17Response extends AbstractResponse {
}
