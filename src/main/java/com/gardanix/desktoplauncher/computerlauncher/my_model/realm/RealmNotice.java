/*
 * Realm object for a notice record with name, alias, description, rank, summary, url, author,
 * level and version. Values are set through named setters or realmSet$ accessors and read through
 * named getters. toString combines name, summary, description and rank into one line.
 */
package com.gardanix.desktoplauncher.computerlauncher.my_model.realm;

import io.realm.RealmObject;
import io.realm.com_gardanix_desktoplauncher_computerlauncher_my_model_realm_RealmNoticeRealmProxyInterface;

/**
 * Realm model for a notice. The named setters delegate to the Realm accessors, which write the
 * same fields the getters read.
 */
public class RealmNotice extends RealmObject implements com_gardanix_desktoplauncher_computerlauncher_my_model_realm_RealmNoticeRealmProxyInterface {
    public static int TYPE_SECOND = 2;
    protected String alias;
    protected String name;
    private String description;
    private int rank;
    private String summary;
    /**
     * url and author are reachable only through their Realm accessors.
     */
    private String url;
    private String author;
    /**
     * level and version have only realmSet$ and realmGet$ accessors, with no named wrappers.
     */
    private int level;
    private int version;

    /**
     * Public no-argument constructor that Realm requires; every field starts null or 0.
     */
    public RealmNotice(){
    }

    @Override
    public String realmGet$name() {
        return name;
    }

    @Override
    public void realmSet$version(int value) {
        version = value;
    }

    /**
     * getName and toString read the result back through realmGet$name.
     */
    public void setName(String name){
        this.name = name;
    }

    @Override
    public void realmSet$rank(int rank) {
        this.rank = rank;
    }

    @Override
    public void realmSet$summary(String value) {
        summary = value;
    }

    @Override
    public void realmSet$level(int level) {
        this.level = level;
    }

    @Override
    public void realmSet$description(String value) {
        description = value;
    }

    @Override
    public String realmGet$summary() {
        return summary;
    }

    /**
     * Writes through realmSet$rank, so realmGet$rank and getRank return the same value.
     */
    public void setRank(int rank){
        realmSet$rank(rank);
    }

    @Override
    public void realmSet$alias(String value) {
        this.alias = value;
    }

    @Override
    public int realmGet$version() {
        return version;
    }

    @Override
    public void realmSet$author(String value) {
        this.author = value;
    }

    @Override
    public String realmGet$description() {
        return description;
    }

    @Override
    public void realmSet$url(String value) {
        this.url = value;
    }

    @Override
    public String realmGet$alias() {
        return alias;
    }

    /**
     * Routes through realmSet$summary, which getSummary and toString read through
     * realmGet$summary.
     */
    public void setSummary(String summary){
        realmSet$summary(summary);
    }

    @Override
    public int realmGet$rank() {
        return rank;
    }

    /**
     * Writes the same name field as setName.
     */
    public void setDisplayName(String displayName){
        setName(displayName);
    }

    @Override
    public String realmGet$author() {
        return author;
    }

    /**
     * Writes alias through realmSet$alias; getAlias reads it back the same way.
     */
    public void setAlias(String alias){
        realmSet$alias(alias);
    }

    @Override
    public String realmGet$url() {
        return url;
    }

    @Override
    public int realmGet$level() {
        return level;
    }

    public String getSummary() {
        return realmGet$summary();
    }

    /**
     * Has no named setter; only realmSet$description changes what it returns.
     */
    public String getDescription() {
        return realmGet$description();
    }

    public String getName() {
        return realmGet$name();
    }

    public String getAlias() {
        return realmGet$alias();
    }

    public int getRank() {
        return realmGet$rank();
    }

    @Override
    public String toString() {
        // Prints nulls as "null"; for example, name "N", a null summary, description "D" and rank
        // 4 give "N - null - D - 4".
        return realmGet$name() + " - " + realmGet$summary() + " - " + getDescription() + " - " + getRank();
    }
}
