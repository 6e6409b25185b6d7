/*
 * Collects one record's values through setters: curve image path, movement count, monitoring time,
 * fetal position, sound file path, creation time, check flag and record id. soundfilepath is the
 * only field with a getter, so the other values can be read only by code that reaches the fields
 * directly.
 */
package com.dratemex.doctor.model;

/**
 * One fetal-heart monitoring record kept on the phone (TaiXinEveryMethod, table txHistory).
 */
public class BlPFetalheartmonitor {

    /**
     * Paths are stored as given; nothing here checks that the files exist.
     */
    private String imgfilepath;
    private String movement_number;
    private String monitortime;
    private String fetal_position;
    private String soundfilepath;
    private String creat_time;
    private String ischeck;
    private String fetalheartmonitor_id;

    public void setImgfilepath(String imgfilepath) {
        this.imgfilepath = imgfilepath;
    }

    public void setMovement_number(String movement_number) {
        this.movement_number = movement_number;
    }

    public void setMonitortime(String monitortime) {
        this.monitortime = monitortime;
    }

    public void setFetal_position(String fetal_position) {
        this.fetal_position = fetal_position;
    }

    public String getSoundfilepath() {
        return soundfilepath;
    }

    public void setSoundfilepath(String soundfilepath) {
        this.soundfilepath = soundfilepath;
    }

    public void setCreat_time(String creat_time) {
        this.creat_time = creat_time;
    }

    public void setIscheck(String ischeck) {
        this.ischeck = ischeck;
    }

    public void setFetalheartmonitor_id(String fetalheartmonitor_id) {
        this.fetalheartmonitor_id = fetalheartmonitor_id;
    }
}
