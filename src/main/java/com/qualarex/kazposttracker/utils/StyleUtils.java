/*
 * Declares a class with no fields or methods.
 */
package com.qualarex.kazposttracker.utils;

public class StyleUtils {
}
