package com.gardanix.desktoplauncher.computerlauncher.my_model.realm;

import io.realm.RealmObject;
import io.realm.s;

import java.util.UUID;

/**
 * Realm model whose named getters and setters delegate to the one-letter accessors over the same
 * fields.
 */
public class RealmEntry extends RealmObject implements s {
    /**
     * These are public static and not final, so any code can reassign them.
     */
    public static int TYPE_NONE = 0;
    public static int TYPE_FIRST = 1;
    public static int TYPE_SECOND = 2;

    private String uuid;
    private String title;
    private String iconPath;
    private int type;
    private String packageName;
    private int color;
    private int position;
    private String className;
    private boolean hidden;
    private long createdAt;

    /**
     * Every new instance gets a fresh random UUID, so ids are unique unless setId or setUuid
     * replaces them.
     */
    public RealmEntry() {
        setUuid(UUID.randomUUID().toString());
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

    /**
     * Writes createdAt through a(long), and l() reads it back.
     */
    public void setCreatedAt(long created){
        a(created);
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

    public void setPosition(int position){
        c(position);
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

    public void setIconPath(String iconPath){
        e(iconPath);
    }

    @Override
    public int g() {
        return position;
    }

    /**
     * Writes the same uuid field as setUuid and replaces the random one from the constructor.
     */
    public void setId(String id){
        setUuid(id);
    }


    @Override
    public String h() {
        return packageName;
    }

    public void setClassName(String className){
        d(className);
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

    public String getIconPath() {
        return j();
    }

    public String getUuid() {
        return a();
    }

    public int getPosition() {
        return g();
    }

    public String getClassName() {
        return i();
    }
}
