/*
 * Mutable pair of two strings; the two-argument constructor puts key in first and value in second,
 * and the empty constructor leaves both null.
 */
package com.gardanix.desktoplauncher.computerlauncher.my_model.pair;

public class KeyValue {
    private String first;
    private String second;

    public KeyValue() {
    }

    public KeyValue(String key, String value) {
        this.first = key;
        this.second = value;
    }

    public String getSecond() {
        return second;
    }

    public void setSecond(String second) {
        this.second = second;
    }

    public String getFirst() {
        return first;
    }

    public void setFirst(String first) {
        this.first = first;
    }
}
