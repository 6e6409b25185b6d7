/*
 * Shows one withdrawal record and lets the user leave. onCreate inflates the withdrawal layout and
 * binds the views through initView. It then reads the first entry of the list from
 * WithdrawalsList.run() and shows its account number and its amount, the amount after a "¥" sign.
 * Both the back image button and the confirm button only finish the activity.
 */
package com.dratemex.doctor.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.dratemex.doctor.R;
import com.dratemex.doctor.model.Withdrawals;
import com.dratemex.doctor.model.WithdrawalsList;

import java.util.ArrayList;

/**
 * 提现界面
 */
public class EnchashmentWithdrawalsActivity extends Activity {

    private TextView zhanghu, money;
    private ImageButton imageButton;
    private Button Iknwo;
    /**
     * The list is fetched when the activity object is built, before onCreate runs; onCreate reads
     * index 0, so the list must hold at least one entry.
     */
    private ArrayList<Withdrawals> arrayList = WithdrawalsList.run();
    private String alipayNum, MoneySum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.withdrawals_activity);
        initView();
        // initView must run before these lines so that zhanghu and money are bound when setText is
        // called on them.
        alipayNum=arrayList.get(0).getAlipayNum();
        MoneySum=arrayList.get(0).getMoneySum();
        zhanghu.setText(alipayNum);
        money.setText("¥"+MoneySum);
    }

    public void initView() {
        zhanghu = (TextView) findViewById(R.id.tv_zhanghu);
        money = (TextView) findViewById(R.id.tv_money);
        imageButton = (ImageButton) findViewById(R.id.imb_back);
        Iknwo = (Button) findViewById(R.id.Iknwo);

        imageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        Iknwo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }
}
