/*
 * Posts a track as JSON to a statistics server, asynchronously and with a fixed browser user
 * agent. sendTrack serializes the track with Jackson, wraps it in a UTF-8 entity and posts it
 * through this instance's own client to the URL returned by Network.redirect, with a new
 * StatServerHttpResponseHandler for each call. A null track or a serialization failure means
 * nothing is sent.
 */
package com.qualarex.kazposttracker.internet;

import android.content.Context;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.loopj.android.http.AsyncHttpClient;
import com.qualarex.kazposttracker.entity.track.Track;
import com.qualarex.kazposttracker.internet.handler.StatServerHttpResponseHandler;
import com.qualarex.kazposttracker.utils.Network;

import java.nio.charset.UnsupportedCharsetException;

import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;

public class StatSender {

    private static final String STAT_SERVER_URL = "http://stat-one.example/stat.php";
    private static final String STAT_SERVER_URL_2 = "http://stat-two.example/stat.php";

    private AsyncHttpClient client;
    private Context context;

    public StatSender(Context context) {
        this.context = context;

        client = new AsyncHttpClient();
    }

    public void sendTrack(Track track) {
        String jsonData = trackToJson(track);
        if (jsonData != null) {
            try {
                // Failures here are only printed; the caller gets no signal that the send did not
                // happen.
                HttpEntity entity = new StringEntity(jsonData, "UTF-8");

                client.setUserAgent("Mozilla/5.0 (Windows NT 6.1; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/34.0.1847.131 Safari/537.36");

                client.post(context, Network.redirect(STAT_SERVER_URL), entity, "application/json; charset=utf-8", getResponseHandler());

            } catch (UnsupportedCharsetException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns null for a null track or when Jackson throws, and sendTrack then skips the request.
     */
    private String trackToJson(Track track) {
        String jsonData = null;
        if (track != null) {
            ObjectMapper mapper = new ObjectMapper();
            try {
                jsonData = mapper.writeValueAsString(track);
            } catch (JsonProcessingException e) {
                e.printStackTrace();
            }
        }
        return jsonData;
    }

    private StatServerHttpResponseHandler getResponseHandler() {
        return new StatServerHttpResponseHandler();
    }
}
