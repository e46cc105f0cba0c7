// Stand-in for the Realm proxy interface generated for RealmBadge: the accessors it overrides.
package io.realm;

public interface com_gardanix_desktoplauncher_computerlauncher_my_model_realm_RealmBadgeRealmProxyInterface {
    String realmGet$text();
    void realmSet$count(int v);
    int realmGet$count();
}
