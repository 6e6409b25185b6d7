package com.quavaria.bluetoothcommunication.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;

import com.quavaria.bluetoothcommunication.object.ButtonInfo;
import com.quavaria.bluetoothcommunication.ui.DeviceKeySetActivity;
import com.quavaria.bluetoothcommunication.util.GattAttributes;
import com.quavaria.bluetoothcommunication.util.IKeyPositionListener;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The keys of the device panel. A set key sends its press data while it is held (again every
 * 200 ms) and its up data when it is let go; a rocker key sends its press data at one press and
 * its up data at the next. In key setting mode a key opens its settings instead.
 */
public class ButtonAdapter extends BaseAdapter {

    private static final int REPEAT_MS = 200;

    private final Context mContext;
    private final List<ButtonInfo> mButtonInfoList;
    private final String mDeviceAddress;
    /** Null until updateDataSet: each key then shows its own name. */
    private String mPrefix;
    /** A colour resource for the labels; 0 keeps the default. */
    private int mColor;
    private Timer mSendMessageTimer;

    public ButtonAdapter(Context context, List<ButtonInfo> buttonInfoList, String deviceAddress) {
        mContext = context;
        mButtonInfoList = buttonInfoList;
        mDeviceAddress = deviceAddress;
    }

    /** Labels each key with prefix and its number, in the given colour resource. */
    public void updateDataSet(String prefix, int color) {
        mPrefix = prefix;
        mColor = color;
        notifyDataSetChanged();
    }

    public Timer getmSendMessageTimer() {
        return mSendMessageTimer;
    }

    @Override
    public int getCount() {
        return mButtonInfoList.size();
    }

    @Override
    public Object getItem(int position) {
        return mButtonInfoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Button button = convertView instanceof Button ? (Button) convertView : new Button(mContext);
        final ButtonInfo info = mButtonInfoList.get(position);
        button.setText(mPrefix == null ? info.getmMessage() : mPrefix + (info.getId() + 1));
        if (mColor != 0) {
            button.setTextColor(mContext.getResources().getColor(mColor));
        }
        button.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (info.ismIsSan() || !info.ismIsSet()) {
                    return false;
                }
                int action = event.getAction();
                if (action == MotionEvent.ACTION_DOWN) {
                    if (mContext instanceof IKeyPositionListener) {
                        ((IKeyPositionListener) mContext).getKeyPosition(position);
                    }
                    if (info.isRocker()) {
                        info.setDown(!info.isDown());
                        GattAttributes.sendMessage(info.isDown() ? info.getmPressData() : info.getmUpData());
                    } else {
                        stopSending();
                        final Timer timer = new Timer();
                        mSendMessageTimer = timer;
                        timer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                // a send still running when the key is let go must not come after the up data
                                synchronized (ButtonAdapter.this) {
                                    if (mSendMessageTimer == timer) {
                                        GattAttributes.sendMessage(info.getmPressData());
                                    }
                                }
                            }
                        }, 0, REPEAT_MS);
                    }
                } else if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)
                        && !info.isRocker()) {
                    synchronized (ButtonAdapter.this) {
                        stopSending();
                        GattAttributes.sendMessage(info.getmUpData());
                    }
                }
                return false;
            }
        });
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (info.ismIsSan()) {
                    Intent intent = new Intent(mContext, DeviceKeySetActivity.class);
                    intent.putExtra("position", position);
                    intent.putExtra("address", mDeviceAddress);
                    mContext.startActivity(intent);
                }
            }
        });
        return button;
    }

    private void stopSending() {
        if (mSendMessageTimer != null) {
            mSendMessageTimer.cancel();
            mSendMessageTimer = null;
        }
    }
}
