// Stand-in for the Realm proxy interface generated for RealmNotice: the accessors it overrides.
package io.realm;

public interface com_gardanix_desktoplauncher_computerlauncher_my_model_realm_RealmNoticeRealmProxyInterface {
    String realmGet$name();
    void realmSet$version(int v);
    void realmSet$rank(int v);
    void realmSet$summary(String v);
    void realmSet$level(int v);
    void realmSet$description(String v);
    String realmGet$summary();
    void realmSet$alias(String v);
    int realmGet$version();
    void realmSet$author(String v);
    String realmGet$description();
    void realmSet$url(String v);
    String realmGet$alias();
    int realmGet$rank();
    String realmGet$author();
    String realmGet$url();
    int realmGet$level();
}
