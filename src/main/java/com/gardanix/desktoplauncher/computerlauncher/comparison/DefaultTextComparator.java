package com.gardanix.desktoplauncher.computerlauncher.comparison;

public class DefaultTextComparator implements TextComparator {
    private boolean enabled = true;

    @Override
    public int compare( String str1,  String str2) {
        // Every pair compares equal, so a stable sort keeps input order.
        return 0;
    }

}
