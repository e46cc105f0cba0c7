/*
 * Realm object for one launcher item, keyed by a uuid primary key and carrying title, icon path,
 * type, package and class names, usage count, color, position, tag, hidden flag, creation time,
 * category and description. It is either built empty or copied from a LauncherItem, where the id
 * comes from the item's title or a random UUID. The fields tag, category, description, usageCount
 * and createdAt have no named accessor and are reached only through realmSet$ and realmGet$.
 */
package com.gardanix.desktoplauncher.computerlauncher.my_model.realm;

import com.gardanix.desktoplauncher.computerlauncher.my_model.AppItem;
import com.gardanix.desktoplauncher.computerlauncher.my_model.LauncherItem;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.com_gardanix_desktoplauncher_computerlauncher_my_model_realm_RealmItemRealmProxyInterface;

import java.util.UUID;

/**
 * Realm model for a launcher item. The named getters delegate to the Realm accessors, and
 * those write or read the fields shown here.
 */
public class RealmItem extends RealmObject implements com_gardanix_desktoplauncher_computerlauncher_my_model_realm_RealmItemRealmProxyInterface {
    public static int TYPE_NONE = 0;
    public static int TYPE_FIRST = 1;
    public static int TYPE_SECOND = 2;

    /**
     * Realm's copyToRealm rejects a second object with the same uuid, and copyToRealmOrUpdate
     * overwrites it instead; two launcher items with the same non-empty title therefore map to one
     * key.
     */
    @PrimaryKey
    private String uuid;
    private String title;
    private String iconPath;
    /**
     * Defaults to 0, equal to TYPE_NONE; no check limits it to the TYPE_ constants.
     */
    private int type;
    private String packageName;
    /**
     * Starts at 0; neither constructor touches it.
     */
    private int usageCount;
    private int color;
    private int position;
    /**
     * tag, category and description stay null unless their realmSet$ accessors are called; neither
     * constructor writes them.
     */
    private String tag;
    private String className;
    private boolean hidden;
    /**
     * Neither constructor sets it, so it stays 0 until realmSet$createdAt is called.
     */
    private long createdAt;
    private String category;
    private String description;

    /**
     * Realm needs this public no-argument constructor; unlike the copying constructor, it leaves
     * uuid null.
     */
    public RealmItem() {
    }

    // Copies the launcher item; falls back to a random id when it has none.
    public RealmItem(LauncherItem launcherItem) {
        // For a title "Clock" the id is "Clock"; for a null or "" title it becomes a random UUID
        // string, so the same empty-titled item copied twice yields two different ids.
        String identifier = launcherItem.getTitle() != null && !launcherItem.getTitle().equals("") ? launcherItem.getTitle() : UUID.randomUUID().toString();
        setUuid(identifier);
        // A null subtitle leaves title unset instead of writing null through realmSet$title.
        if (launcherItem.getSubtitle() != null){
            realmSet$title(launcherItem.getSubtitle());
        }
        realmSet$type(launcherItem.getColumn());
        realmSet$color(launcherItem.getRow());
        realmSet$position(launcherItem.getSpan());
        realmSet$packageName(launcherItem.getIconPath());
        // The icon name exists only on AppItem. A null name leaves className
        // untouched.
        if (launcherItem instanceof AppItem){
            AppItem appItem = (AppItem) launcherItem;
            if (appItem.getIconName() != null){
                realmSet$className(appItem.getIconName());
            }
        }
        realmSet$iconPath(launcherItem.getPackageName());
        realmSet$hidden(launcherItem.isVisible());
    }

    @Override
    public String realmGet$uuid() {
        return uuid;
    }

    @Override
    public void realmSet$type(int value) {
        type = value;
    }

    @Override
    public void realmSet$createdAt(long value) {
        createdAt = value;
    }

    /**
     * Called by the copying constructor before any other field is set.
     */
    public void setUuid(String uuid){
        this.uuid = uuid;
    }

    @Override
    public void realmSet$hidden(boolean value) {
        hidden = value;
    }

    @Override
    public void realmSet$color(int value) {
        color = value;
    }

    @Override
    public void realmSet$title(String value) {
        title = value;
    }

    @Override
    public void realmSet$position(int value) {
        position = value;
    }

    @Override
    public void realmSet$packageName(String value) {
        packageName = value;
    }

    @Override
    public String realmGet$title() {
        return title;
    }

    @Override
    public void realmSet$usageCount(int value) {
        usageCount = value;
    }

    @Override
    public void realmSet$className(String value) {
        className = value;
    }

    @Override
    public int realmGet$type() {
        return type;
    }

    @Override
    public void realmSet$iconPath(String path) {
        iconPath = path;
    }

    @Override
    public int realmGet$color() {
        return color;
    }

    @Override
    public void realmSet$category(String value) {
        category = value;
    }

    @Override
    public int realmGet$position() {
        return position;
    }

    @Override
    public void realmSet$description(String value) {
        description = value;
    }

    @Override
    public String realmGet$packageName() {
        return packageName;
    }

    @Override
    public void realmSet$tag(String value) {
        tag = value;
    }

    @Override
    public String realmGet$className() {
        return className;
    }

    @Override
    public String realmGet$iconPath() {
        return iconPath;
    }

    @Override
    public boolean realmGet$hidden() {
        return hidden;
    }

    @Override
    public long realmGet$createdAt() {
        return createdAt;
    }

    @Override
    public String realmGet$category() {
        return category;
    }

    @Override
    public String realmGet$description() {
        return description;
    }

    @Override
    public int realmGet$usageCount() {
        return usageCount;
    }

    @Override
    public String realmGet$tag() {
        return tag;
    }

    /**
     * Reads the same field that realmSet$hidden writes.
     */
    public boolean isHidden(){
        return realmGet$hidden();
    }

    public String getIconPath() {
        return realmGet$iconPath();
    }

    public String getUuid() {
        return realmGet$uuid();
    }

    /**
     * Null when the source LauncherItem had no subtitle.
     */
    public String getTitle() {
        return realmGet$title();
    }

    public int getType() {
        return realmGet$type();
    }

    public int getColor() {
        return realmGet$color();
    }

    public int getPosition() {
        return realmGet$position();
    }

    public String getPackageName() {
        return realmGet$packageName();
    }

    /**
     * Returns null for items built from a non-AppItem, or from an AppItem with no icon name,
     * because the constructor skips the write in those cases.
     */
    public String getClassName() {
        return realmGet$className();
    }
}
