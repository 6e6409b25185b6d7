/*
 * Runs a Bluetooth LE test screen that sends text once or on a timer and shows what comes back. A
 * broadcast receiver, registered in onCreate and unregistered in onDestroy, tracks connection
 * state and RSSI. It also appends each decoded data payload to a bounded buffer. Sends go through
 * GattAttributes.sendMessage, and the sent-byte total is kept in a counter that both the UI thread
 * and the timer thread change under a lock on the activity. Because of that, label updates are
 * posted through two main-thread handlers rather than set directly from the timer.
 */
package com.quavaria.bluetoothcommunication.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.WindowManager.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.quavaria.bluetoothcommunication.util.GattAttributes;
import com.quavaria.bluetoothcommunication.util.MyTextWatcher;
import com.quavaria.bluetoothcommunication.util.encodeUtil;

import io.rong.callkit.R;

import java.util.Timer;
import java.util.TimerTask;

public class AccessPortActivity extends Activity implements View.OnClickListener {

    private TextView reciveMsg;
    private Button send;
    private Button sendcancel;
    private EditText inputMsg;
    private TextView timesStr;
    private Button tasksend;
    private TextView mTvRSSI;

    private TextView TX;
    private TextView RX;
    private EditText inputByte;

    private boolean mConnected = false;

    /**
     * Holds the received data as decoded text; it is emptied when it passes 300 characters or when
     * the clear button is pressed.
     */
    private String dataString = "";

    /**
     * Running total of sent bytes as counted by GattAttributes.getLength. It is written from the
     * click handler and the timer task, so each write is in a block synchronized on the activity.
     */
    private int times = 0;

    /**
     * Received byte count, taking two decoded characters as one byte; it is reset only by the
     * clear button.
     */
    private int allCount = 0;

    /**
     * Message 1000 redraws the sent-bytes label on the main thread. This lets the timer's
     * background thread trigger the update without touching views.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1000:
                    timesStr.setText("发送bytes：" + times);
                    break;
            }
        }
    };

    private final BroadcastReceiver mGattUpdateReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if ("com.example.bluetooth.le.ACTION_GATT_CONNECTED".equals(action)) {
                mConnected = true;
            } else if ("com.example.bluetooth.le.ACTION_GATT_DISCONNECTED".equals(action)) {
                mConnected = false;
            } else if ("com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED".equals(action)) {
                // nothing to do here
            } else if ("com.example.bluetooth.le.ACTION_DATA_AVAILABLE".equals(action)) {

                // The buffer is discarded before appending once it passes 300 characters, so the
                // view stays bounded: at 301 characters, a 4-character payload leaves just those
                // 4.
                if (dataString.length() > 300) {
                    dataString = "";
                }

                byte[] byteReceiver = intent
                        .getByteArrayExtra("com.example.bluetooth.le.EXTRA_DATA");
                if (byteReceiver != null) {
                    String ss = encodeUtil.decodeMessage(byteReceiver);
                    dataString += ss;
                    // For example, an 8-character decoded string adds 4 to the count.
                    allCount = allCount + ss.length() / 2;

                    // Hands the redraw to the other handler, which refreshes both the received
                    // text and the RX count.
                    handler.sendEmptyMessage(0);

                    Log.e("liujw", "#####################allCount : " + allCount);

                }
            } else if ("com.example.bluetooth.le.ACTION_GATT_RSSI".equals(action)) {
                // RSSI arrives under the same extra key as data but as an int; it reads 0 if the
                // extra is absent.
                int rssi = intent.getIntExtra("com.example.bluetooth.le.EXTRA_DATA", 0);
                mTvRSSI.setText(String.valueOf(rssi));
            }
        }
    };

    /**
     * Ignores msg.what and always redraws the received text and the RX byte label from the current
     * fields.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            reciveMsg.setText("" + dataString);
            RX.setText(getString(R.string.rc_ac_file_preview_downloaded) + allCount + ".0bytes");
        }

    };

    /**
     * True while a periodic send is running. It blocks single sends and turns the timer button
     * into a stop button.
     */
    boolean isClick;
    Timer mSendTimer = null;
    /**
     * Period of the timer in milliseconds, taken from the byte input field.
     */
    int intputData;

    /**
     * Counts timer runs where sendMessage returned true; it is only written to the log.
     */
    private int byteCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the screen on while this activity is shown, so timed sending is not interrupted by
        // the display turning off.
        getWindow().setFlags(LayoutParams.FLAG_KEEP_SCREEN_ON,
                LayoutParams.FLAG_KEEP_SCREEN_ON);

        setContentView(com.dratemex.doctor.R.layout.activity_acceptingrecord);

        reciveMsg = (TextView) findViewById(R.array.rc_video_file_suffix);

        mTvRSSI = (TextView) findViewById(R.array.rc_image_file_suffix);

        send = (Button) findViewById(com.dratemex.doctor.R.array.smssdk_country_group_b);
        tasksend = (Button) findViewById(com.dratemex.doctor.R.array.smssdk_country_group_c);

        sendcancel = (Button) findViewById(com.dratemex.doctor.R.array.smssdk_country_group_d);

        TX = (TextView) findViewById(R.array.rc_word_file_suffix);

        RX = (TextView) findViewById(R.array.rc_ppt_file_suffix);

        inputByte = (EditText) findViewById(com.dratemex.doctor.R.array.smssdk_country_group_g);

        timesStr = (TextView) findViewById(com.dratemex.doctor.R.array.smssdk_country_group_f);
        inputMsg = (EditText) findViewById(com.dratemex.doctor.R.array.searching);

        // Attaches a watcher to the message field, built with the hex digit set, the TX label and
        // a key string.
        MyTextWatcher mtw = new MyTextWatcher(inputMsg, "0123456789ABCDEFabcdef", TX, "is_tx_t",
                this);
        inputMsg.addTextChangedListener(mtw);

        // Must stay paired with the unregisterReceiver call in onDestroy. Without it, broadcasts
        // would reach views of a destroyed activity.
        registerReceiver(mGattUpdateReceiver, makeGattUpdateIntentFilter());

        tasksend.setOnClickListener(this);
        send.setOnClickListener(this);
        sendcancel.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        Log.e("liujw", "#######################onPause");
        super.onPause();
    }

    @Override
    protected void onDestroy() {

        // Stops a running timer so that no send or handler message runs after the activity is
        // gone.
        if (mSendTimer != null) {
            mSendTimer.cancel();
            mSendTimer = null;
            isClick = false;
            times = 0;

            Message msg = new Message();
            msg.what = 1000;
            mHandler.sendMessage(msg);
        }

        unregisterReceiver(mGattUpdateReceiver);
        Log.e("liujw", "#######################onPause");

        super.onDestroy();
    }

    /**
     * Lists exactly the five actions that the receiver's onReceive checks.
     */
    private static IntentFilter makeGattUpdateIntentFilter() {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.example.bluetooth.le.ACTION_GATT_CONNECTED");
        intentFilter.addAction("com.example.bluetooth.le.ACTION_GATT_DISCONNECTED");
        intentFilter.addAction("com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED");
        intentFilter.addAction("com.example.bluetooth.le.ACTION_DATA_AVAILABLE");
        intentFilter.addAction("com.example.bluetooth.le.ACTION_GATT_RSSI");
        return intentFilter;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case io.rong.imkit.R.array.rc_emoji_code:
                finish();
                break;
            case com.dratemex.doctor.R.array.smssdk_country_group_b:     //发送
                // A single send is refused with a toast while a periodic send is active.
                if (!isClick) {
                    String message = "" + inputMsg.getText().toString();
                    synchronized (AccessPortActivity.this) {
                        // The count is added before sending, under the same lock the timer task
                        // uses.
                        times += GattAttributes.getLength(message.length());
                    }
                    GattAttributes.sendMessage(message);
                    Message msg = new Message();
                    msg.what = 1000;
                    mHandler.sendMessage(msg);

                } else {
                    Toast.makeText(AccessPortActivity.this, "数据已经在发送！", Toast.LENGTH_LONG)
                            .show();
                }
                break;

            case com.dratemex.doctor.R.array.smssdk_country_group_c:
                if (!isClick) {
                    String inputStr = inputByte.getText().toString();
                    int data = 0;
                    // Empty input leaves data at 0. Non-numeric text makes Integer.parseInt throw
                    // a NumberFormatException.
                    if (inputStr != null && !inputStr.equals("")) {
                        data = Integer.parseInt(inputStr);
                    }
                    if (inputStr != null && !inputStr.equals("")) {

                        // Only periods from 1 to 5000 ms start the timer. Values such as 0 or 6000
                        // do nothing and show no message.
                        if (data > 0 && data <= 5000) {
                            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                                    InputMethodManager.HIDE_NOT_ALWAYS);

                            isClick = true;
                            tasksend.setText("定时发送开");

                            inputByte.setEnabled(false);
                            inputByte.setTextColor(Color.GRAY);

                            intputData = data;
                            mSendTimer = new Timer();

                            // With delay 0 the first send runs at once, then again every
                            // intputData ms (fixed-delay) on the Timer's own thread. The UI is
                            // touched only through mHandler.
                            mSendTimer.schedule(new TimerTask() {
                                @Override
                                public void run() {

                                    String message = "" + inputMsg.getText().toString();
                                    boolean flag = GattAttributes.sendMessage(message);
                                    Message msg = new Message();
                                    msg.what = 1000;
                                    if (flag) {
                                        byteCount++;
                                    }
                                    Log.e("liujw", "###############cout :    " + byteCount);
                                    synchronized (AccessPortActivity.this) {
                                        times += GattAttributes.getLength(message.length());
                                    }
                                    mHandler.sendMessage(msg);
                                }
                            }, 0, intputData);
                        }
                    } else {
                        Toast.makeText(AccessPortActivity.this, "please input the data for ms!",
                                Toast.LENGTH_LONG).show();
                    }
                } else {
                    // A second press while running cancels the timer, clears isClick and
                    // re-enables the period field.
                    if (mSendTimer != null) {
                        mSendTimer.cancel();
                        mSendTimer = null;
                        isClick = false;
                        tasksend.setText("定时发送关");

                        inputByte.setEnabled(true);
                        inputByte.setTextColor(Color.BLACK);
                    }
                }
                break;
            case com.dratemex.doctor.R.array.smssdk_country_group_d:         //清除数据

                // Clears both received and sent totals. The sent count is reset under the lock
                // because the timer task may still be adding to it.
                dataString = "";
                reciveMsg.setText("");
                synchronized (AccessPortActivity.this) {
                    times = 0;
                }

                allCount = 0;

                Message msg = new Message();
                msg.what = 1000;
                mHandler.sendMessage(msg);

                // dataString was just emptied, so this always shows 0.
                RX.setText(getString(R.string.rc_ac_file_preview_downloaded) + dataString.length() / 2
                        + ".0bytes");

            // The clear case has no break and falls into default, which only breaks.
            default:
                break;
        }
    }

}
