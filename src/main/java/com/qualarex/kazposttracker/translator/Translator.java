/*
 * Contract for translating text and reporting the outcome to a handler.
 */
package com.qualarex.kazposttracker.translator;

public interface Translator {
    public void translate(TranslatorHandler handler, String text);
}
