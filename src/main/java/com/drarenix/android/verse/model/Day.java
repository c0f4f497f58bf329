/*
 * Mutable holder for one calendar day: an int date, an int day of week and a read flag. The
 * constructor and from build the same object, empty gives date 0, day of week 0 and read false,
 * and the setters change each field in place.
 */
package com.drarenix.android.verse.model;

public class Day {

    private int date;
    private int dayOfWeek;
    private boolean read;

    public Day(int date, int dayOfWeek, boolean read) {
        this.date = date;
        this.dayOfWeek = dayOfWeek;
        this.read = read;
    }

    public int getDate() {
        return date;
    }

    public int getDayOfWeek() {
        return dayOfWeek;
    }

    public boolean isRead() {
        return read;
    }

    public static Day empty() {
        return new Day(0, 0, false);
    }

    public void setDate(int date) {
        this.date = date;
    }

    public void setDayOfWeek(int dayOfWeek) {
        this.dayOfWeek = dayOfWeek;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

    public static Day from(int date, int dayOfWeek, boolean read) {
        return new Day(date, dayOfWeek, read);
    }
}
