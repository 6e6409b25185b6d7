/*
 * Edits the maximum value, as hex text, of one IntervalInfo in the shared AppContext interval
 * list, picked by the "id" extra. On save, the text is copied into that entry and stored through
 * DatabaseManager under the device address. An empty field deletes the stored record and nulls the
 * entry's max fields. Otherwise the record is updated if it exists and inserted if not. Cancel and
 * back only close the screen.
 */
package com.quavaria.bluetoothcommunication.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.quavaria.bluetoothcommunication.AppContext;
import com.quavaria.bluetoothcommunication.db.DatabaseManager;
import com.quavaria.bluetoothcommunication.object.IntervalInfo;
import com.quavaria.bluetoothcommunication.util.MyTextWatcher;
import com.dratemex.doctor.R;

import java.math.BigInteger;
import java.util.List;

public class SeekBarSetActivity extends Activity implements View.OnClickListener {

    private Context mContext;

    private String mDeviceAddress;
    private DatabaseManager mDatabaseManager;

    private EditText mEtMax;

    private ImageView mIvBack;
    private Button mBtnCancel;
    private Button mBtnOk;

    /**
     * Set when the activity object is built, so it refers to whatever list AppContext holds at
     * that moment.
     */
    private List<IntervalInfo> mInterList = AppContext.mIntervalList;
    private int mPosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_annexwebview);

        mContext = this;

        Intent intent = getIntent();
        mPosition = intent.getIntExtra("id", 0);

        initView();

        mDatabaseManager = DatabaseManager.getInstance(mContext);
        mDeviceAddress = intent.getStringExtra("address");

    }

    private void initView() {

        mBtnCancel = (Button) findViewById(2131361852);
        mBtnOk = (Button) findViewById(2131361848);

        mEtMax = (EditText) findViewById(2131361851);
        // Uses the two-argument watcher with only the hex digit set, so no label is tied to it.
        MyTextWatcher mtw = new MyTextWatcher(mEtMax, "0123456789ABCDEFabcdef");
        mEtMax.addTextChangedListener(mtw);

        mIvBack = (ImageView) findViewById(2131361834);

        mBtnCancel.setOnClickListener(this);
        mBtnOk.setOnClickListener(this);
        mIvBack.setOnClickListener(this);

        // get throws if the position is out of range. A null entry just skips filling the field.
        IntervalInfo info = mInterList.get(mPosition);
        if (info != null) {

            if (info.getMaxHex() != null) {
                mEtMax.setText(info.getMaxHex());
            }

        }
    }

    //将16进制数转换成十进制字符串
    public String ParseInt(String numStr) {

        // Reads the text as base 16 and returns it in decimal, so "1F" gives "31". Null or empty
        // input returns "", and non-hex text throws NumberFormatException.
        String str = "";

        if (numStr == null || numStr.equals("")) {
            return str;
        }

        BigInteger ss = new BigInteger(numStr, 16);
        str = "" + ss;
        return str;
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case 2131361834:
                finish();
                break;
            case 2131361848://保存
                int position = mPosition;
                // Must run before the check below, which tests the newly entered text rather than
                // the stored value.
                editIntervalInfoList(position);

                IntervalInfo info = mInterList.get(position);

                //文本框为空时删除数据库中的记录
                if (info.getMaxHex() != null && info.getMaxHex().equals("")) {
                    mDatabaseManager.deleteSeekBarInfo(info, mDeviceAddress);
                    // Nulled after the delete so the in-memory entry matches the removed record.
                    info.setMax(null);
                    info.setMaxHex(null);
                } else {
                    //数据库如果存在此数据，则更新，否则插入新的数据
                    boolean isExit = mDatabaseManager.isExitsIntervalInfoRecord(mDeviceAddress,
                            info);
                    if (isExit) {
                        mDatabaseManager.updateSeekBarInfo(info, mDeviceAddress);
                    } else {
                        mDatabaseManager.insertIntevalInfo(info, mDeviceAddress);
                    }
                }
                finish();
                break;
            case 2131361852:
                finish();
                break;
            default:
                break;
        }

    }

    private void editIntervalInfoList(int position) {
        IntervalInfo info = mInterList.get(mPosition);

        // Records the list position as the entry's id. onClick passes mPosition, so the index used
        // for lookup and the id agree.
        info.setId(position);
        info.setMaxHex(mEtMax.getText().toString());

        // Max receives the same raw hex text as MaxHex and is not converted to decimal.
        info.setMax(mEtMax.getText().toString());
    }
}
