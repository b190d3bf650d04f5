package com.qualarex.kazposttracker.trackservices;

import com.loopj.android.http.PersistentCookieStore;
import com.qualarex.kazposttracker.utils.Network;

/**
 * One request to a tracking service: where and how it is sent, and what it carries.
 */
public abstract class AbstractRequest {

    public enum RequestMethod {
        GET,
        POST
    }

    private String requestUrl;
    private RequestMethod requestMethod;
    /**
     * The user agent and cookie store stay null until set.
     */
    private String userAgent;
    private PersistentCookieStore persistentCookieStore;

    public AbstractRequest(String requestUrl, RequestMethod requestMethod) {
        this.requestUrl = requestUrl;
        this.requestMethod = requestMethod;
    }

    public String getRequestUrl() {
        // Every read goes through Network.redirect, so a server property set later still applies.
        // setRequestUrl keeps the URL as given.
        return Network.redirect(requestUrl);
    }

    public void setRequestUrl(String requestUrl) {
        this.requestUrl = requestUrl;
    }

    public RequestMethod getRequestMethod() {
        return requestMethod;
    }

    public String getUserAgent() {
        return userAgent;
    }

    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }

    public PersistentCookieStore getPersistentCookieStore() {
        return persistentCookieStore;
    }

    public void setPersistentCookieStore(PersistentCookieStore persistentCookieStore) {
        this.persistentCookieStore = persistentCookieStore;
    }

    /**
     * RequestParams for a GET, or an entity that Requester sends as JSON on a POST; null for none.
     */
    public abstract Object getRequestParams();
}
