package com.gardanix.desktoplauncher.computerlauncher.my_model.realm;

import io.realm.RealmObject;
import io.realm.i;

/**
 * Realm model for an app. The named getters and setters delegate to the one-letter methods, which
 * read or write the same fields, so both paths stay in step.
 */
public class RealmAppInfo extends RealmObject implements i{
    /**
     * These are public static and not final, so any code can reassign them.
     */
    public static int TYPE_NONE = 0;
    public static int TYPE_FIRST = 1;
    public static int TYPE_SECOND = 2;
    public static int TYPE_THIRD = 3;

    protected String title;
    private String label;
    private String className;
    protected String iconPath;
    private int usageCount;
    private int launchCount;
    private int position;
    private String appId;
    private int rank;
    private String packageId;
    private int sortOrder;

    /**
     * Realm needs a public no-argument constructor. All fields start null or 0.
     */
    public RealmAppInfo(){
    }

    @Override
    public String a() {
        return title;
    }

    /**
     * Writes sortOrder, and e() reads it back. setSortOrder is not defined here, so this is the
     * only writer.
     */
    @Override
    public void a(int p) {
        this.sortOrder = p;
    }

    public void setTitle(String title){
        this.title = title;
    }

    @Override
    public void b(int u) {
        this.usageCount = u;
    }

    @Override
    public void b(String l) {
        this.label = l;
    }

    @Override
    public void c(int l) {
        this.launchCount = l;
    }

    @Override
    public void c(String s) {
        className = s;
    }

    @Override
    public String d() {
        return label;
    }

    @Override
    public void d(int position) {
        this.position = position;
    }

    @Override
    public void d(String s) {
        this.iconPath = s;
    }

    @Override
    public int e() {
        return sortOrder;
    }

    @Override
    public void e(int rank) {
        this.rank = rank;
    }

    @Override
    public void e(String id) {
        appId = id;
    }

    @Override
    public String f() {
        return className;
    }

    /**
     * Goes through d(int), so position is the same field that j() and getPosition return.
     */
    public void setPosition(int position){
        d(position);
    }

    @Override
    public void f(String packageId) {
        this.packageId = packageId;
    }

    @Override
    public String g() {
        return iconPath;
    }

    public void setRank(int rank){
        e(rank);
    }

    public void setLabel(String label){
        b(label);
    }

    @Override
    public int h() {
        return usageCount;
    }

    public void setClassName(String className){
        c(className);
    }

    @Override
    public int i() {
        return launchCount;
    }

    /**
     * Writes the same title field as setTitle.
     */
    public void setDisplayTitle(String title){
        setTitle(title);
    }

    @Override
    public int j() {
        return position;
    }

    public void setIconPath(String iconPath){
        d(iconPath);
    }

    @Override
    public String k() {
        return appId;
    }

    public void setAppId(String appId){
        e(appId);
    }

    @Override
    public String l() {
        return packageId;
    }

    public void setPackageId(String packageId){
        f(packageId);
    }

    @Override
    public int m() {
        return rank;
    }

    public String getLabel() {
        return d();
    }

    public String getClassName() {
        return f();
    }

    public String getTitle() {
        return a();
    }

    public String getIconPath() {
        return g();
    }

    public int getPosition() {
        return j();
    }

    public String getAppId() {
        return k();
    }

    public String getPackageId() {
        return l();
    }

    /**
     * Joins title, label, class name and position with " - ", e.g. "Mail - Inbox - Main - 3". Null
     * fields print as "null".
     */
    @Override
    public String toString() {
        return a() + " - " + d() + " - " + getClassName() + " - " + getPosition();
    }
}
