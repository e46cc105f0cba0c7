// Stand-in for the Realm proxy interface generated for RealmItem: the accessors it overrides.
package io.realm;

public interface com_gardanix_desktoplauncher_computerlauncher_my_model_realm_RealmItemRealmProxyInterface {
    String realmGet$uuid();
    void realmSet$type(int v);
    void realmSet$createdAt(long v);
    void realmSet$hidden(boolean v);
    void realmSet$color(int v);
    void realmSet$title(String v);
    void realmSet$position(int v);
    void realmSet$packageName(String v);
    String realmGet$title();
    void realmSet$usageCount(int v);
    void realmSet$className(String v);
    int realmGet$type();
    void realmSet$iconPath(String v);
    int realmGet$color();
    void realmSet$category(String v);
    int realmGet$position();
    void realmSet$description(String v);
    String realmGet$packageName();
    void realmSet$tag(String v);
    String realmGet$className();
    String realmGet$iconPath();
    boolean realmGet$hidden();
    long realmGet$createdAt();
    String realmGet$category();
    String realmGet$description();
    int realmGet$usageCount();
    String realmGet$tag();
}
