package com.quavaria.bluetoothcommunication.object;

/**
 * One key of the device panel: the hex data sent when it is pressed and when it is let go.
 * A rocker key stays down after a press and sends its up data at the next press.
 */
public class ButtonInfo {

    private int id;
    private boolean rocker;
    private boolean down;
    private boolean mIsSet;
    /** True while the panel is in key setting mode: a touch opens the key's settings. */
    private boolean mIsSan;
    private String mUpData;
    private String mPressData;
    private String mUpMessage;
    private String mPressMessage;
    private String mMessage;

    public ButtonInfo(int id, boolean rocker, String upData, String message, boolean isSet) {
        this.id = id;
        this.rocker = rocker;
        this.mUpData = upData;
        this.mMessage = message;
        this.mIsSet = isSet;
    }

    public int getId() {
        return id;
    }

    public boolean isRocker() {
        return rocker;
    }

    public void setRocker(boolean rocker) {
        this.rocker = rocker;
    }

    public boolean isDown() {
        return down;
    }

    public void setDown(boolean down) {
        this.down = down;
    }

    public boolean ismIsSet() {
        return mIsSet;
    }

    public void setmIsSet(boolean mIsSet) {
        this.mIsSet = mIsSet;
    }

    public boolean ismIsSan() {
        return mIsSan;
    }

    public void setmIsSan(boolean mIsSan) {
        this.mIsSan = mIsSan;
    }

    public String getmUpData() {
        return mUpData;
    }

    public void setmUpData(String mUpData) {
        this.mUpData = mUpData;
    }

    public String getmPressData() {
        return mPressData;
    }

    public void setmPressData(String mPressData) {
        this.mPressData = mPressData;
    }

    public void setmUpMessage(String mUpMessage) {
        this.mUpMessage = mUpMessage;
    }

    public void setmPressMessage(String mPressMessage) {
        this.mPressMessage = mPressMessage;
    }

    public String getmMessage() {
        return mMessage;
    }
}
