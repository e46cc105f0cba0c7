// Stand-in for the Realm proxy interface generated for RealmAppInfo: the accessors it overrides.
package io.realm;

public interface com_gardanix_desktoplauncher_computerlauncher_my_model_realm_RealmAppInfoRealmProxyInterface {
    String realmGet$title();
    void realmSet$sortOrder(int v);
    void realmSet$usageCount(int v);
    void realmSet$label(String v);
    void realmSet$launchCount(int v);
    void realmSet$className(String v);
    String realmGet$label();
    void realmSet$position(int v);
    void realmSet$iconPath(String v);
    int realmGet$sortOrder();
    void realmSet$rank(int v);
    void realmSet$appId(String v);
    String realmGet$className();
    void realmSet$packageId(String v);
    String realmGet$iconPath();
    int realmGet$usageCount();
    int realmGet$launchCount();
    int realmGet$position();
    String realmGet$appId();
    String realmGet$packageId();
    int realmGet$rank();
}
