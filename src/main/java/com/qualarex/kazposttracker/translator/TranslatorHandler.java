/*
 * Callback: translated strings on success, a status code on failure.
 */
package com.qualarex.kazposttracker.translator;

import java.util.List;

public interface TranslatorHandler {
    public void onSuccess(List<String> jsonString);

    public void inFailure(int statusCode);
}
