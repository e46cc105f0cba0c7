package com.gardanix.desktoplauncher.computerlauncher.my_model.realm;

import io.realm.RealmObject;
import io.realm.q;

/**
 * Realm model for a notice. The named setters delegate to the one-letter methods, which write the
 * same fields the getters read.
 */
public class RealmNotice extends RealmObject implements q {
    public static int TYPE_SECOND = 2;
    protected String alias;
    protected String name;
    private String description;
    private int rank;
    private String summary;
    private String url;
    private String author;
    private int level;
    private int version;

    /**
     * Realm needs a public no-argument constructor. All fields start null or 0.
     */
    public RealmNotice(){
    }

    @Override
    public String a() {
        return name;
    }

    @Override
    public void a(int i) {
        version = i;
    }

    public void setName(String name){
        this.name = name;
    }

    @Override
    public void b(int rank) {
        this.rank = rank;
    }

    @Override
    public void b(String v) {
        summary = v;
    }

    @Override
    public void c(int level) {
        this.level = level;
    }

    @Override
    public void c(String e) {
        description = e;
    }

    @Override
    public String d() {
        return summary;
    }

    /**
     * Writes through b(int), so h() and getRank return the same value.
     */
    public void setRank(int rank){
        b(rank);
    }

    @Override
    public void d(String s) {
        this.alias = s;
    }

    @Override
    public int e() {
        return version;
    }

    @Override
    public void e(String au) {
        this.author = au;
    }

    @Override
    public String f() {
        return description;
    }

    @Override
    public void f(String i) {
        this.url = i;
    }

    @Override
    public String g() {
        return alias;
    }

    public void setSummary(String summary){
        b(summary);
    }

    @Override
    public int h() {
        return rank;
    }

    /**
     * Writes the same name field as setName and a().
     */
    public void setDisplayName(String displayName){
        setName(displayName);
    }

    @Override
    public String i() {
        return author;
    }

    public void setAlias(String alias){
        d(alias);
    }

    @Override
    public String j() {
        return url;
    }

    @Override
    public int k() {
        return level;
    }

    public String getSummary() {
        return d();
    }

    public String getDescription() {
        return f();
    }

    public String getName() {
        return a();
    }

    public String getAlias() {
        return g();
    }

    public int getRank() {
        return h();
    }

    /**
     * Joins name, summary, description and rank with " - ", e.g. "Update - Short - Long text - 2".
     * Null fields print as "null".
     */
    @Override
    public String toString() {
        return a() + " - " + d() + " - " + getDescription() + " - " + getRank();
    }
}
