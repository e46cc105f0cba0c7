/*
 * Immutable holder of a weekday name and a day number, both set once in the constructor and only
 * read afterwards.
 */
package com.gardanix.desktoplauncher.computerlauncher.my_model;

/**
 * The start menu's date tile: the weekday name and the day of the month.
 */
public class DayInfo {
    private String dayName;
    private int day;

    public DayInfo(String dayName, int day) {
        this.dayName = dayName;
        this.day = day;
    }

    public String getDayName() {
        return dayName;
    }

    public int getDay() {
        return day;
    }
}
