/*
 * Returns one shared TextComparator, a DefaultTextComparator created when the class loads.
 */
package com.gardanix.desktoplauncher.computerlauncher.comparison;

public final class InstanceProvider {
    private static TextComparator instance = new DefaultTextComparator();

    public static TextComparator getInstance() {
        return instance;
    }

}
