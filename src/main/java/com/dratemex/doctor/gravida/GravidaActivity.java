package com.dratemex.doctor.gravida;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dratemex.doctor.R;
import com.dratemex.doctor.activity.BaseActivity;

import java.io.File;

/**
 * One fetal-heart monitoring record kept on the phone (extras "Taixin": its serverKey in table
 * txHistory of TaiXin.db, as db.TaiXinEveryMethod keeps it; "iszx": "1" when it was sent for
 * consultation): when it was taken, the fetal movements and position, and its curve.
 */
public class GravidaActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gravida);
		findViewById(R.id.ib_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		TextView tv_record = (TextView) findViewById(R.id.tv_record);
		File db = getDatabasePath("TaiXin.db");
		if (!db.exists()) {
			tv_record.setText("本机没有这条胎心记录");
			return;
		}
		SQLiteDatabase database = SQLiteDatabase.openDatabase(db.getPath(), null, SQLiteDatabase.OPEN_READONLY);
		Cursor cursor = database.rawQuery("select txValue, tdValue, txDate, tdLoction from txHistory where serverKey=?",
				new String[] { String.valueOf(getIntent().getStringExtra("Taixin")) });
		try {
			if (!cursor.moveToFirst()) {
				tv_record.setText("本机没有这条胎心记录");
				return;
			}
			tv_record.setText("监护时间：" + cursor.getString(2) + "\n胎动次数：" + cursor.getString(1) + "\n胎位："
					+ cursor.getString(3) + ("1".equals(getIntent().getStringExtra("iszx")) ? "\n已提交咨询" : ""));
			String curve = cursor.getString(0);
			if (curve != null && new File(curve).exists()) {
				((ImageView) findViewById(R.id.iv_curve)).setImageBitmap(BitmapFactory.decodeFile(curve));
			}
		} finally {
			cursor.close();
			database.close();
		}
	}
}
