package com.gardanix.desktoplauncher.computerlauncher.my_model.realm;

import io.realm.RealmObject;
import io.realm.k;

/**
 * a(int) writes count and d() reads it back. a() returns text.
 */
public class RealmBadge extends RealmObject implements k {
    public static int TYPE_NONE = 0;
    public static int TYPE_FIRST = 1;
    public static int TYPE_SECOND = 2;

    protected String text;
    protected int count;

    @Override
    public String a() {
        return text;
    }

    @Override
    public void a(int i) {
        this.count = i;
    }

    @Override
    public int d() {
        return count;
    }
}
