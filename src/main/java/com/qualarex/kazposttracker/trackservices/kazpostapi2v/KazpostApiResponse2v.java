/*
 * Declares a response type that adds no members to AbstractResponse.
 */
package com.qualarex.kazposttracker.trackservices.kazpostapi2v;

import com.qualarex.kazposttracker.trackservices.AbstractResponse;

public class KazpostApiResponse2v extends AbstractResponse {
}
