/*
 * Sends HTTP requests for the tracking services: a blocking image download, and asynchronous GET
 * or POST requests described by an AbstractRequest or built by a service factory. All async calls
 * go through one static AsyncHttpClient, so the timeout, user agent, cookie store and headers set
 * in one call stay on that client for later calls. POST bodies are the request params serialized
 * to JSON, while GET passes params only when they are already RequestParams. Results reach the
 * caller through the response handler, not the return value.
 */
package com.qualarex.kazposttracker.internet;

import android.content.Context;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;
import com.qualarex.kazposttracker.helper.LogHelper;
import com.qualarex.kazposttracker.trackservices.AbstractRequest;
import com.qualarex.kazposttracker.trackservices.AbstractServiceFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.UnsupportedCharsetException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;

public class Requester {

    /**
     * 80000 ms, i.e. 80 seconds, applied to the async client on every send.
     */
    public static final int CONNECT_TIMEOUT = 80000; //ms

    private static AsyncHttpClient client = new AsyncHttpClient();

    /**
     * Blocks the calling thread, so it must run off the main thread. Uses a fresh client with a
     * cookie store persisted through the context, reads the whole body into memory in 1024-byte
     * chunks, then shuts the connection manager down.
     */
    public static byte[] downloadImage(String imageUrl, Context context) throws IOException {
        HttpClient httpClient = new DefaultHttpClient();

        HttpGet httpGet = new HttpGet(imageUrl);

        PersistentCookieStore myCookieStore = new PersistentCookieStore(context);
        ((DefaultHttpClient) httpClient).setCookieStore(myCookieStore);

        HttpResponse response = httpClient.execute(httpGet);
        HttpEntity entity = response.getEntity();

        InputStream is = entity.getContent();

        ByteArrayOutputStream buffer = new ByteArrayOutputStream();

        int nRead;
        byte[] data = new byte[1024];
        while ((nRead = is.read(data)) != -1) {
            buffer.write(data, 0, nRead);
        }
        is.close();
        httpClient.getConnectionManager().shutdown();

        return buffer.toByteArray();
    }

    public static void sendAsyncRequest(AbstractRequest request, ResponseHandlerInterface responseHandler) {
        // With a null context, a POST always takes the branch that sends no body, even when params
        // are set.
        sendAsyncRequest(request, responseHandler, null);
    }

    public static RequestHandle sendAsyncRequest(AbstractRequest request, ResponseHandlerInterface responseHandler, Context context) {

        LogHelper.d("Send async request. Method:%1$s, Url:%2$s",
                new String[]{request.getRequestMethod().toString(), request.getRequestUrl()});

        // The default user agent is set first so that a request's own user agent, applied below,
        // overrides it.
        client.setTimeout(CONNECT_TIMEOUT);
        client.setUserAgent("Mozilla/5.0 (Windows NT 6.1; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/34.0.1847.131 Safari/537.36");

        RequestHandle requestHandle = null;

        switch (request.getRequestMethod()) {
            case POST:
                client.addHeader("Content-Type", "application/json");

                if (request.getUserAgent() != null) {
                    client.setUserAgent(request.getUserAgent());
                }

                if (request.getPersistentCookieStore() != null) {
                    client.setCookieStore(request.getPersistentCookieStore());
                }

                // A JSON body needs both params and a context: Jackson serializes the params
                // object into JSON text, which is sent as a UTF-8 entity.
                if (request.getRequestParams() != null && context != null) {
                    try {
                        ObjectMapper mapper = new ObjectMapper();

                        String jsonString = mapper.writeValueAsString(request.getRequestParams());

                        HttpEntity entity = new StringEntity(jsonString, "UTF-8");

                        requestHandle = client.post(context, request.getRequestUrl(), entity,
                                "application/json",
                                responseHandler);

                    } catch (UnsupportedCharsetException e) {
                        // On a serialization or encoding failure the error is only printed and the
                        // method returns a null handle.
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                } else {
                    requestHandle = client.post(request.getRequestUrl(), null, responseHandler);
                }
                break;

            case GET:
                if (request.getUserAgent() != null) {
                    client.setUserAgent(request.getUserAgent());
                }

                if (request.getPersistentCookieStore() != null) {
                    client.setCookieStore(request.getPersistentCookieStore());
                }

                RequestParams params = null;
                // Params of any other type are dropped and the GET goes out with none.
                if (request.getRequestParams() instanceof RequestParams) {
                    params = (RequestParams) request.getRequestParams();
                }

                requestHandle = client.get(request.getRequestUrl(), params, responseHandler);
                break;
        }

        return requestHandle;
    }

    public static RequestHandle sendAsyncRequest(AbstractServiceFactory factory, Context context) {
        return sendAsyncRequest(factory.getRequest(), factory.getHandler(), context);
    }
}
