/*
 * Pairs a request with the handler that will process its reply.
 */
package com.qualarex.kazposttracker.trackservices;

public interface AbstractServiceFactory {
    AbstractRequest getRequest();
    AbstractHttpResponseHandler getHandler();

}
