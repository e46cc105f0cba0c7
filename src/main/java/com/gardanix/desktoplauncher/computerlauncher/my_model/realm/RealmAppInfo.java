/*
 * Stores one app record as a Realm object: title, label, class and package names, an icon path,
 * counters and ordering values. Realm's proxy for a managed object overrides the realmSet$ and
 * realmGet$ accessors, so values that pass through them are handled by the proxy instead of the
 * plain field. toString joins title, label, class name and position.
 */
package com.gardanix.desktoplauncher.computerlauncher.my_model.realm;

import io.realm.RealmObject;
import io.realm.com_gardanix_desktoplauncher_computerlauncher_my_model_realm_RealmAppInfoRealmProxyInterface;

/**
 * Realm model for an app. The named getters and setters delegate to the Realm accessors, which
 * read or write the same fields, so both paths stay in step.
 */
public class RealmAppInfo extends RealmObject implements com_gardanix_desktoplauncher_computerlauncher_my_model_realm_RealmAppInfoRealmProxyInterface {
    public static int TYPE_NONE = 0;
    public static int TYPE_FIRST = 1;
    public static int TYPE_SECOND = 2;
    public static int TYPE_THIRD = 3;

    protected String title;
    private String label;
    private String className;
    protected String iconPath;
    /**
     * Written and read only through realmSet$usageCount and realmGet$usageCount; no named accessor
     * wraps it.
     */
    private int usageCount;
    /**
     * Likewise reached only through its Realm accessors.
     */
    private int launchCount;
    /**
     * Written by setPosition and realmSet$position; read by getPosition and toString.
     */
    private int position;
    private String appId;
    /**
     * setRank writes it through realmSet$rank; the only reader is realmGet$rank.
     */
    private int rank;
    private String packageId;
    private int sortOrder;

    /**
     * Realm needs a public no-argument constructor to create instances; all fields start at their
     * defaults.
     */
    public RealmAppInfo(){
    }

    @Override
    public String realmGet$title() {
        return title;
    }

    /**
     * Writes sortOrder, and realmGet$sortOrder() reads it back. setSortOrder is not defined here, so this is the
     * only writer.
     */
    @Override
    public void realmSet$sortOrder(int value) {
        this.sortOrder = value;
    }

    public void setTitle(String title){
        this.title = title;
    }

    @Override
    public void realmSet$usageCount(int value) {
        this.usageCount = value;
    }

    @Override
    public void realmSet$label(String value) {
        this.label = value;
    }

    @Override
    public void realmSet$launchCount(int value) {
        this.launchCount = value;
    }

    @Override
    public void realmSet$className(String value) {
        className = value;
    }

    @Override
    public String realmGet$label() {
        return label;
    }

    @Override
    public void realmSet$position(int position) {
        this.position = position;
    }

    @Override
    public void realmSet$iconPath(String value) {
        this.iconPath = value;
    }

    @Override
    public int realmGet$sortOrder() {
        return sortOrder;
    }

    @Override
    public void realmSet$rank(int rank) {
        this.rank = rank;
    }

    @Override
    public void realmSet$appId(String value) {
        appId = value;
    }

    @Override
    public String realmGet$className() {
        return className;
    }

    /**
     * Goes through realmSet$position, so position is the same field that getPosition returns.
     */
    public void setPosition(int position){
        realmSet$position(position);
    }

    @Override
    public void realmSet$packageId(String packageId) {
        this.packageId = packageId;
    }

    @Override
    public String realmGet$iconPath() {
        return iconPath;
    }

    public void setRank(int rank){
        realmSet$rank(rank);
    }

    /**
     * Routes through realmSet$label so getLabel, which reads realmGet$label, sees the new value.
     */
    public void setLabel(String label){
        realmSet$label(label);
    }

    @Override
    public int realmGet$usageCount() {
        return usageCount;
    }

    public void setClassName(String className){
        realmSet$className(className);
    }

    @Override
    public int realmGet$launchCount() {
        return launchCount;
    }

    /**
     * Same effect as setTitle; it only forwards.
     */
    public void setDisplayTitle(String title){
        setTitle(title);
    }

    @Override
    public int realmGet$position() {
        return position;
    }

    public void setIconPath(String iconPath){
        realmSet$iconPath(iconPath);
    }

    @Override
    public String realmGet$appId() {
        return appId;
    }

    public void setAppId(String appId){
        realmSet$appId(appId);
    }

    @Override
    public String realmGet$packageId() {
        return packageId;
    }

    public void setPackageId(String packageId){
        realmSet$packageId(packageId);
    }

    @Override
    public int realmGet$rank() {
        return rank;
    }

    public String getLabel() {
        return realmGet$label();
    }

    /**
     * toString calls this too, so both reflect what realmSet$className wrote.
     */
    public String getClassName() {
        return realmGet$className();
    }

    /**
     * Reads through realmGet$title, the accessor matching the title field that setTitle writes.
     */
    public String getTitle() {
        return realmGet$title();
    }

    public String getIconPath() {
        return realmGet$iconPath();
    }

    public int getPosition() {
        return realmGet$position();
    }

    public String getAppId() {
        return realmGet$appId();
    }

    public String getPackageId() {
        return realmGet$packageId();
    }

    @Override
    public String toString() {
        // Joins four values with " - " and prints nulls as "null"; for example, title "A", label
        // "B", a null class name and position 2 give "A - B - null - 2".
        return realmGet$title() + " - " + realmGet$label() + " - " + getClassName() + " - " + getPosition();
    }
}
