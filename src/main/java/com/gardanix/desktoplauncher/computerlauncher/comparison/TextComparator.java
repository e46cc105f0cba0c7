/*
 * Contract for comparing two strings and writing a tagged log message.
 */
package com.gardanix.desktoplauncher.computerlauncher.comparison;

public interface TextComparator {
    int compare( String str1,  String str2);

    void log(String tag, String message);
}
