package com.quavaria.bluetoothcommunication.object;

/**
 * The range of one colour bar (id 0 red, 1 green, 2 blue): the bar's 100 % is the hex value max.
 */
public class IntervalInfo {

    private String max;
    private String min;
    private String maxHex;
    private int id;

    public IntervalInfo(String max, String min, String maxHex, int id) {
        this.max = max;
        this.min = min;
        this.maxHex = maxHex;
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getMax() {
        return max;
    }

    public void setMax(String max) {
        this.max = max;
    }

    public String getMaxHex() {
        return maxHex;
    }

    public void setMaxHex(String maxHex) {
        this.maxHex = maxHex;
    }
}
