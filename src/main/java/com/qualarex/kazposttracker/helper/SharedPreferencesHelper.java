/*
 * Declares a public class with no fields or methods.
 */
package com.qualarex.kazposttracker.helper;

public class SharedPreferencesHelper {
}
