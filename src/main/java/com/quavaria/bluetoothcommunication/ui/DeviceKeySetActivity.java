/*
 * Edits one key of a device: its up and press data strings and its rocker flag. The key is the
 * ButtonInfo at the "position" extra in the shared AppContext button list. The title is filled
 * with position + 1. The rocker button's label doubles as its on/off state. Saving checks the
 * length of both fields, writes the values into the in-memory ButtonInfo, and closes the screen.
 */
package com.quavaria.bluetoothcommunication.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.quavaria.bluetoothcommunication.AppContext;
import com.quavaria.bluetoothcommunication.db.DatabaseManager;
import com.quavaria.bluetoothcommunication.object.ButtonInfo;
import com.quavaria.bluetoothcommunication.util.MyTextWatcher;
import com.dratemex.doctor.R;

import java.util.List;

public class DeviceKeySetActivity extends Activity implements View.OnClickListener {

    private static final String TAG = DeviceKeySetActivity.class.getSimpleName();

    /**
     * Points to the shared list, so the changes made here are seen by any other code that holds
     * the same ButtonInfo objects.
     */
    private List<ButtonInfo> mButtonInfoList = null;

    private String mDeviceAddress;
    private DatabaseManager mDatabaseManager;

    private int mPosition;
    private String mTitleKeySet;

    EditText et_up_data, et_press_data;
    private TextView mTvTitle;
    private Button mButtonOk;
    private ImageView mIvBack;
    private Button mBtnColorSet;

    private TextView tv_title;
    private TextView tv_press_data;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_alipaynum_history);

        mButtonInfoList = AppContext.mButtonInfoList;

        mDatabaseManager = DatabaseManager.getInstance(this);

        Intent intent = getIntent();
        // Defaults to 0 when the extra is missing. The index must exist in the list, or get throws
        // IndexOutOfBoundsException.
        mPosition = intent.getIntExtra("position", 0);
        mDeviceAddress = intent.getStringExtra("address");

        String titleParamKeySet = getResources().getString(io.rong.imkit.R.string.rc_ac_file_download_request_permission_sure);

        // For example, position 0 puts 1 into the format string's placeholder, so the title counts
        // from 1.
        mTitleKeySet = String.format(titleParamKeySet, (mPosition + 1));

        initView();
    }

    private void initView() {

        mTvTitle = (TextView) findViewById(2131361836);

        mButtonOk = (Button) findViewById(2131361848);
        mIvBack = (ImageView) findViewById(2131361834);

        mBtnColorSet = (Button) findViewById(2131361846);
        mBtnColorSet.setOnClickListener(this);

        // The initial label comes from the stored rocker flag. onClick later compares against
        // these exact strings, so they must match there.
        ButtonInfo buttonInfo = mButtonInfoList.get(mPosition);
        if (buttonInfo.isRocker()) {
            mBtnColorSet.setText("翘板开");
        } else {
            mBtnColorSet.setText("翘板关");
        }
        
        et_up_data = (EditText) findViewById(2131361840);
        et_press_data = (EditText) findViewById(2131361843);

        tv_title = (TextView) findViewById(2131361837);
        tv_press_data = (TextView) findViewById(2131361841);

        MyTextWatcher mtw = new MyTextWatcher(et_up_data, "0123456789ABCDEFabcdef", tv_title, "is_key_set_title_t", this);
        et_up_data.addTextChangedListener(mtw);

        MyTextWatcher mtw1 = new MyTextWatcher(et_press_data, "0123456789ABCDEFabcdef", tv_press_data, "is_title_press_data_t", this);
        et_press_data.addTextChangedListener(mtw1);

        mIvBack.setOnClickListener(this);
        mButtonOk.setOnClickListener(this);
        mBtnColorSet.setOnClickListener(this);

        mTvTitle.setText(mTitleKeySet);

        // A null field leaves its box empty, which later saves as an empty string.
        if (buttonInfo.getmUpData() != null) {
            et_up_data.setText(String.valueOf(buttonInfo.getmUpData()));
        }
        if (buttonInfo.getmPressData() != null) {
            et_press_data.setText(String.valueOf(buttonInfo.getmPressData()));
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public void onClick(View view) {

        // Fetched on every click, including back. The rocker toggle changes this object right
        // away, even if the user leaves without saving.
        ButtonInfo buttonInfo = mButtonInfoList.get(mPosition);

        switch (view.getId()) {
            case 2131361834://返回
                finish();
                break;
            case 2131361846://切换翘板开关
                // The current label decides the toggle direction, because the text is the only
                // copy of the on/off state on screen.
                if (mBtnColorSet.getText().equals("翘板关")) {
                    mBtnColorSet.setText("翘板开");
                    buttonInfo.setRocker(true);
                } else if (mBtnColorSet.getText().equals("翘板开")) {
                    mBtnColorSet.setText("翘板关");
                    // Turning the rocker off also clears the down state.
                    buttonInfo.setDown(false);
                    buttonInfo.setRocker(false);
                }
                break;
            case 2131361848://点击保存文本框文本

                Log.e("qh", "position" + mPosition);

                String upString = et_up_data.getText().toString();
                String pressString = et_press_data.getText().toString();

                int upSize = upString.length();
                int pressSize = pressString.length();

                // Each field may hold at most 38 characters. A 40-character up field shows the
                // toast and keeps the screen open.
                if (upSize > 38 || pressSize > 38) {

                    Toast.makeText(this, "the data is too large.", Toast.LENGTH_LONG).show();

                } else {
                    // Only when both fields are empty is the key cleared and marked unset. If just
                    // one is empty, it is stored as "" and the key counts as set.
                    if (upString.equals("") && pressString.equals("")) {
                        buttonInfo.setmPressData(null);
                        buttonInfo.setmUpData(null);

                        buttonInfo.setmUpMessage(null);
                        buttonInfo.setmPressMessage(null);
                        buttonInfo.setmIsSet(false);


                    } else {
                        // The message fields get the same strings as the data fields.
                        String tempupString = upString;
                        String temppressString = pressString;
                        buttonInfo.setmPressData(pressString);
                        buttonInfo.setmUpData(upString);

                        buttonInfo.setmUpMessage(tempupString);
                        buttonInfo.setmPressMessage(temppressString);

                        buttonInfo.setmIsSet(true);

                    }

                    // Closes only after a save that passed the length check.
                    finish();
                }

                break;
            default:
                break;
        }

    }
}
