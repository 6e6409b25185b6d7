package com.quavaria.bluetoothcommunication;

import com.quavaria.bluetoothcommunication.object.ButtonInfo;
import com.quavaria.bluetoothcommunication.object.IntervalInfo;

import java.util.List;

/**
 * The device screens' shared state: the keys and the three bar ranges of the device that
 * DeviceSetActivity shows. DeviceSetActivity fills both lists; the setting screens edit them.
 */
public class AppContext {

    public static List<ButtonInfo> mButtonInfoList;

    public static List<IntervalInfo> mIntervalList;
}
