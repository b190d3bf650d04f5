/*
 * Receives the stat server's reply as text and writes it through LogHelper.d. On success it logs
 * the status code and the body; on failure it logs the status code and the Throwable.
 */
package com.qualarex.kazposttracker.internet.handler;

import com.loopj.android.http.TextHttpResponseHandler;
import com.qualarex.kazposttracker.helper.LogHelper;

import org.apache.http.Header;

/**
 * The stat server's answer is only logged.
 */
public class StatServerHttpResponseHandler extends TextHttpResponseHandler {

    @Override
    public void onSuccess(int statusCode, Header[] headers, String responseString) {
        LogHelper.d("Stat server answered %1$s: %2$s", new Object[]{statusCode, responseString});
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        // The failure log includes the Throwable but not the response body.
        LogHelper.d("Stat server failed %1$s: %2$s", new Object[]{statusCode, throwable});
    }
}
