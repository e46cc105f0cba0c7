/*
 * Checks that a string is made of one or more ASCII letters. An empty string, digits, spaces or
 * accented letters fail, and null throws.
 */
package com.gardanix.desktoplauncher.computerlauncher.theme_utils;

public class StringValidator {

    public static boolean isAlphabetic(String name) {
        return name.matches("^[a-zA-Z]+$");
    }
}
