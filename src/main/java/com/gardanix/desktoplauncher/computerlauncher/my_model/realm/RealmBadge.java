/*
 * Realm object holding a text and an int count, reachable only through the realmGet$ and realmSet$
 * accessors of its proxy interface.
 */
package com.gardanix.desktoplauncher.computerlauncher.my_model.realm;

import io.realm.RealmObject;
import io.realm.com_gardanix_desktoplauncher_computerlauncher_my_model_realm_RealmBadgeRealmProxyInterface;

public class RealmBadge extends RealmObject implements com_gardanix_desktoplauncher_computerlauncher_my_model_realm_RealmBadgeRealmProxyInterface {
    public static int TYPE_NONE = 0;
    public static int TYPE_FIRST = 1;
    public static int TYPE_SECOND = 2;

    protected String text;
    /**
     * Starts at 0; realmSet$count accepts any int, negatives included.
     */
    protected int count;

    @Override
    public String realmGet$text() {
        return text;
    }

    @Override
    public void realmSet$count(int value) {
        this.count = value;
    }

    @Override
    public int realmGet$count() {
        return count;
    }
}
