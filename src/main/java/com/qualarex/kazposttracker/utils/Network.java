package com.qualarex.kazposttracker.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class Network {

    /**
     * When this system property is set (e.g. "http://127.0.0.1:8080"), every URL the app requests
     * keeps its path and query and goes to that server instead.
     */
    public static final String SERVER_PROPERTY = "kazposttracker.server";

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    public static String redirect(String url) {
        String server = System.getProperty(SERVER_PROPERTY);
        return (server == null || url == null) ? url : url.replaceFirst("^[a-z]+://[^/]+", server);
    }
}
