/*
 * Translates text into Russian through the Google translate endpoint and shows the result as a
 * long toast. translate encodes the text and builds the URL, getJson sends it asynchronously, and
 * parseJson takes the first translated sentence from the reply. Nothing is returned to the caller,
 * and a failed request shows nothing.
 */
package com.qualarex.kazposttracker.translator;

import android.content.Context;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.TextHttpResponseHandler;
import com.qualarex.kazposttracker.helper.LogHelper;
import com.qualarex.kazposttracker.helper.ToastHelper;
import com.qualarex.kazposttracker.utils.Network;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GoogleTranslator {

    private static final String GOOGLE_TRANSLATE_URL = "http://translate.google.ru/translate_a/t?client=x&";

    public static void translate(String text, String lang, final Context context) {
            try {
                // Encoding keeps spaces and symbols from breaking the query. Java always supports
                // UTF-8, so the catch is not expected to run.
                text = URLEncoder.encode(text, "UTF-8");
                // The base URL passes through Network.redirect, then text is appended, hl is set
                // to lang and tl is fixed to ru.
                getJson(Network.redirect(GOOGLE_TRANSLATE_URL) + "text=" + text + "&hl=" + lang + "&tl=ru", context);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

    }

    private static void getJson(String url, final Context context) {
        AsyncHttpClient client = new AsyncHttpClient();
        // 20000 milliseconds is 20 seconds. A desktop browser user agent is sent with the request.
        client.setTimeout(20000);
        client.setUserAgent("Mozilla/5.0 (Windows NT 6.1; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/34.0.1847.131 Safari/537.36");
        client.get(url, new TextHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                ToastHelper.showTextToast(parseJson(responseString), context, Toast.LENGTH_LONG);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            }
        });
    }

    /**
     * Returns an empty string when the sentences array is empty or the JSON is malformed. For
     * example, {"sentences":[{"trans":"A"},{"trans":"B"}]} gives "A".
     */
    private static String parseJson(String json) {
        String transResult = "";
        try {
            JSONObject jObject = new JSONObject(json);
            JSONArray arrDict = jObject.getJSONArray("sentences");
            // only the first sentence's translation is used
            for (int i = 0; i < arrDict.length(); i++) {
                transResult = arrDict.getJSONObject(i).getString("trans");
                break;
            }
        } catch (JSONException e) {
            LogHelper.d("Translation error:" + e.getStackTrace()[0]);
            e.printStackTrace();
        }
        return transResult;
    }

}
