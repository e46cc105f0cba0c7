/*
 * Realm object describing an entry with a uuid, title, icon path, type, package and class names,
 * color, position, hidden flag and creation time. Each instance made through the constructor gets
 * a random UUID string as its id, which setId or setUuid can later replace.
 */
package com.gardanix.desktoplauncher.computerlauncher.my_model.realm;

import io.realm.RealmObject;
import io.realm.com_gardanix_desktoplauncher_computerlauncher_my_model_realm_RealmEntryRealmProxyInterface;

import java.util.UUID;

/**
 * Realm model whose named getters and setters delegate to the Realm accessors over the same
 * fields.
 */
public class RealmEntry extends RealmObject implements com_gardanix_desktoplauncher_computerlauncher_my_model_realm_RealmEntryRealmProxyInterface {
    public static int TYPE_NONE = 0;
    public static int TYPE_FIRST = 1;
    public static int TYPE_SECOND = 2;

    private String uuid;
    private String title;
    private String iconPath;
    /**
     * Defaults to 0, which equals TYPE_NONE; realmSet$type accepts any int without checking it
     * against the constants.
     */
    private int type;
    private String packageName;
    /**
     * Stored as a plain int.
     */
    private int color;
    private int position;
    private String className;
    /**
     * Only realmSet$hidden writes it; defaults to false.
     */
    private boolean hidden;
    /**
     * Defaults to 0 until setCreatedAt runs; the constructor does not fill it.
     */
    private long createdAt;

    /**
     * A fresh object already has an id, a 36-character UUID string in the 8-4-4-4-12 hex group
     * form.
     */
    public RealmEntry() {
        setUuid(UUID.randomUUID().toString());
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
     * setId forwards here, so both names replace the same id.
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

    /**
     * Writes createdAt through realmSet$createdAt, and realmGet$createdAt() reads it back.
     */
    public void setCreatedAt(long created){
        realmSet$createdAt(created);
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

    /**
     * Routes through realmSet$position, matching what getPosition reads.
     */
    public void setPosition(int position){
        realmSet$position(position);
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

    /**
     * Goes through realmSet$iconPath, the same accessor that getIconPath reads back.
     */
    public void setIconPath(String iconPath){
        realmSet$iconPath(iconPath);
    }

    @Override
    public int realmGet$position() {
        return position;
    }

    public void setId(String id){
        setUuid(id);
    }


    @Override
    public String realmGet$packageName() {
        return packageName;
    }

    public void setClassName(String className){
        realmSet$className(className);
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

    public String getIconPath() {
        return realmGet$iconPath();
    }

    public String getUuid() {
        return realmGet$uuid();
    }

    public int getPosition() {
        return realmGet$position();
    }

    public String getClassName() {
        return realmGet$className();
    }
}
