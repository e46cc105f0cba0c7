package com.gardanix.desktoplauncher.computerlauncher.my_model.realm;

import com.gardanix.desktoplauncher.computerlauncher.my_model.AppItem;
import com.gardanix.desktoplauncher.computerlauncher.my_model.LauncherItem;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.o;

import java.util.UUID;

/**
 * Realm model for a launcher item. The named getters delegate to the one-letter accessors, and
 * those write or read the fields shown here.
 */
public class RealmItem extends RealmObject implements o{
    public static int TYPE_NONE = 0;
    public static int TYPE_FIRST = 1;
    public static int TYPE_SECOND = 2;

    @PrimaryKey
    private String uuid;
    private String title;
    private String iconPath;
    private int type;
    private String packageName;
    private int usageCount;
    private int color;
    private int position;
    private String tag;
    private String className;
    private boolean hidden;
    private long createdAt;
    private String category;
    private String description;

    /**
     * Realm needs a public no-argument constructor. This one leaves uuid null, unlike the
     * LauncherItem constructor.
     */
    public RealmItem() {
    }

    // Copies the launcher item; falls back to a random id when it has none.
    public RealmItem(LauncherItem launcherItem) {
        // An empty title counts as missing just like null. Two items with the same non-empty title
        // get the same uuid. A null launcherItem throws NullPointerException here.
        String identifier = launcherItem.getTitle() != null && !launcherItem.getTitle().equals("") ? launcherItem.getTitle() : UUID.randomUUID().toString();
        setUuid(identifier);
        // A null subtitle leaves title unset instead of writing null through b(String).
        if (launcherItem.getSubtitle() != null){
            b(launcherItem.getSubtitle());
        }
        a(launcherItem.getColumn());
        b(launcherItem.getRow());
        c(launcherItem.getSpan());
        c(launcherItem.getIconPath());
        // The icon name exists only on AppItem. A null name leaves the field written by d(String)
        // untouched.
        if (launcherItem instanceof AppItem){
            AppItem appItem = (AppItem) launcherItem;
            if (appItem.getIconName() != null){
                d(appItem.getIconName());
            }
        }
        e(launcherItem.getPackageName2());
        a(launcherItem.isVisible());
    }

    @Override
    public String a() {
        return uuid;
    }

    @Override
    public void a(int i) {
        type = i;
    }

    @Override
    public void a(long d) {
        createdAt = d;
    }

    public void setUuid(String uuid){
        this.uuid = uuid;
    }

    @Override
    public void a(boolean b) {
        hidden = b;
    }

    @Override
    public void b(int c) {
        color = c;
    }

    @Override
    public void b(String v) {
        title = v;
    }

    @Override
    public void c(int p) {
        position = p;
    }

    @Override
    public void c(String p) {
        packageName = p;
    }

    @Override
    public String d() {
        return title;
    }

    @Override
    public void d(int i) {
        usageCount = i;
    }

    @Override
    public void d(String i) {
        className = i;
    }

    @Override
    public int e() {
        return type;
    }

    @Override
    public void e(String path) {
        iconPath = path;
    }

    @Override
    public int f() {
        return color;
    }

    @Override
    public void f(String s) {
        category = s;
    }

    @Override
    public int g() {
        return position;
    }

    @Override
    public void g(String s) {
        description = s;
    }

    @Override
    public String h() {
        return packageName;
    }

    @Override
    public void h(String s) {
        tag = s;
    }

    @Override
    public String i() {
        return className;
    }

    @Override
    public String j() {
        return iconPath;
    }

    @Override
    public boolean k() {
        return hidden;
    }

    @Override
    public long l() {
        return createdAt;
    }

    @Override
    public String m() {
        return category;
    }

    @Override
    public String n() {
        return description;
    }

    @Override
    public int o() {
        return usageCount;
    }

    @Override
    public String p() {
        return tag;
    }

    /**
     * Reads the same field that a(boolean) writes.
     */
    public boolean isHidden(){
        return k();
    }

    public String getIconPath() {
        return j();
    }

    public String getUuid() {
        return a();
    }

    public String getTitle() {
        return d();
    }

    public int getType() {
        return e();
    }

    public int getColor() {
        return f();
    }

    public int getPosition() {
        return g();
    }

    public String getPackageName() {
        return h();
    }

    public String getClassName() {
        return i();
    }
}
