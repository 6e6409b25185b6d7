package com.dratemex.doctor.activity;

import android.annotation.TargetApi;
import android.app.DatePickerDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import com.lidroid.xutils.util.LogUtils;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

@TargetApi(18)
public class HypertensionFlupNoteActivity extends BaseActivity implements
		OnItemSelectedListener {
	private String flupDate1;
	private TextView hfn_flupDate;
	private LinearLayout tableContent_5;

	private RadioButton zhuanzhenbutton, suifangcuoshiButton,
			suifangleibieButton;
	private LinearLayout hfn_zhengzhuanglist, hfn_zhuanzhenlist,
			hfn_nextDate;
	private Spinner spinner0;
	private TextView hfn_shangyibu, hfn_xiayibu, hfn_save;
	ArrayAdapter<String> arrayAdapter;
	private RadioButton rb_BadDrugReaction_no;
	private EditText hfn_yaowubuliangfanying_qita;
	private String suifangleibie, yaowubuliangfanying;
	private String weisuifangyuanyin = "0";
	private RadioButton hfn_fuyaoyicongxingButton;
	private String fuyaoyicongxing;

	private RadioButton hfn_zunyixingweiButton, hfn_xinlitiaozhengButton,
			hfn_jianyisheyanqingkuangButton, hfn_sheyanqingkuangButton;
	// 随访方式
	private RadioButton hfn_flup_methodButton;
	private RadioGroup hfn_flup_methodGroup;

	private TextView XXXXXXXX;
	private TextView next_flup_date;

	private int isdelete = 0;

	/**
	 * Created as a field of the activity, so it runs on the main thread; case 0 opens dialog 1 and
	 * case 3 opens dialog 2, and these ids must match the dialogs the activity builds.
	 */
	Handler saleHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {

			// 随访日期
			case 0:
				showDialog(1);
				break;

			// 下次随访日期
			case 3:
				showDialog(2);
				break;

			}
		}

	};

	/**
	 * 为spinner0附加事件
	 */
	public void Spinners() {

		if (getIntent().getStringExtra("shifang") == null) {
			spinner0.setOnItemSelectedListener(new OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> parent, View view,
						int position, long id) {
					@SuppressWarnings("unused")
					Spinner spinner = (Spinner) parent;
					setTimeValue();
					// The stored reason code is the raw spinner position, so it depends on the
					// adapter's current order and length.
					weisuifangyuanyin = String.valueOf(position);
					if (position == 0) {
						hfn_zhengzhuanglist.setVisibility(View.VISIBLE);
						hfn_xiayibu.setVisibility(View.VISIBLE);
						hfn_save.setVisibility(View.GONE);
						hfn_zhuanzhenlist.setVisibility(View.VISIBLE);
						tableContent_5.setVisibility(View.GONE);
						hfn_nextDate.setVisibility(View.VISIBLE);
					} else if (position == 1) {
						tableContent_5.setVisibility(View.VISIBLE);
						hfn_zhengzhuanglist.setVisibility(View.GONE);
						hfn_nextDate.setVisibility(View.GONE);
						hfn_shangyibu.setVisibility(View.GONE);
						hfn_xiayibu.setVisibility(View.GONE);
						hfn_save.setVisibility(View.VISIBLE);
						hfn_zhuanzhenlist.setVisibility(View.GONE);
					} else {
						tableContent_5.setVisibility(View.VISIBLE);
						hfn_zhengzhuanglist.setVisibility(View.GONE);
						hfn_shangyibu.setVisibility(View.GONE);
						hfn_xiayibu.setVisibility(View.GONE);
						hfn_save.setVisibility(View.VISIBLE);
						hfn_zhuanzhenlist.setVisibility(View.GONE);
						hfn_nextDate.setVisibility(View.VISIBLE);
					}
				}

				public void onNothingSelected(AdapterView<?> parent) {

				}

			});
		} else {
			// Selecting the second entry before the listener below is attached sets up the same
			// layout by hand that position 1 shows in the branch above.
			spinner0.setSelection(1, true);
			tableContent_5.setVisibility(View.VISIBLE);
			hfn_zhengzhuanglist.setVisibility(View.GONE);
			hfn_shangyibu.setVisibility(View.GONE);
			hfn_xiayibu.setVisibility(View.GONE);
			hfn_save.setVisibility(View.VISIBLE);
			hfn_zhuanzhenlist.setVisibility(View.GONE);
			hfn_nextDate.setVisibility(View.VISIBLE);

			spinner0.setOnItemSelectedListener(new OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> parent, View view,
						int position, long id) {
					@SuppressWarnings("unused")
					Spinner spinner = (Spinner) parent;
					setTimeValue();
					weisuifangyuanyin = String.valueOf(position);

					// The first selection in this mode drops the adapter's first entry once, so
					// from then on every position counts from the former second entry.
					if (isdelete == 0) {
						delete();
					}

					if (position == 0) {
						tableContent_5.setVisibility(View.VISIBLE);
						hfn_zhengzhuanglist.setVisibility(View.GONE);
						hfn_nextDate.setVisibility(View.GONE);
						hfn_shangyibu.setVisibility(View.GONE);
						hfn_xiayibu.setVisibility(View.GONE);
						hfn_save.setVisibility(View.VISIBLE);
						hfn_zhuanzhenlist.setVisibility(View.GONE);
					} else {
						tableContent_5.setVisibility(View.VISIBLE);
						hfn_zhengzhuanglist.setVisibility(View.GONE);
						hfn_shangyibu.setVisibility(View.GONE);
						hfn_xiayibu.setVisibility(View.GONE);
						hfn_save.setVisibility(View.VISIBLE);
						hfn_zhuanzhenlist.setVisibility(View.GONE);
						hfn_nextDate.setVisibility(View.VISIBLE);
					}
				}

				public void onNothingSelected(AdapterView<?> parent) {

				}

			});
		}

	}

	/**
	 * Removes the first entry and sets the flag that keeps it from running again; the adapter must
	 * hold at least one item, or getItem(0) throws.
	 */
	public void delete() {
		arrayAdapter.remove(arrayAdapter.getItem(0).toString());
		isdelete = 1;
	}

	protected void onResume() {
		// getCreater runs on a new thread each time the activity resumes, so anything it does to
		// views has to go back to the main thread.
		new Thread(new Runnable() {

			@Override
			public void run() {
				getCreater();

			}
		}).start();

		super.onResume();
	}

	public void getCreater() {
	}

	private class DatePickerDialog1 extends DatePickerDialog {

		public DatePickerDialog1(Context context, OnDateSetListener callBack,
				int year, int monthOfYear, int dayOfMonth) {
			super(context, callBack, year, monthOfYear, dayOfMonth);
		}

		public DatePickerDialog1(Context context, int theme,
				OnDateSetListener callBack, int year, int monthOfYear,
				int dayOfMonth) {
			super(context, theme, callBack, year, monthOfYear, dayOfMonth);
		}

		@Override
		public void onDateChanged(DatePicker view, int year, int month, int day) {
			super.onDateChanged(view, year, month, day);
			Calendar maxCalendar = Calendar.getInstance();
			// 解析最大时间
			String maxDateStr = flupDate1;
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			long maxDate = 0;
			maxCalendar = Calendar.getInstance();

			// If flupDate1 is null or not yyyy-MM-dd, maxDate stays 0 and maxCalendar keeps the
			// current moment, so every choice is pulled back to today.
			try {
				Date maxD = sdf.parse(maxDateStr);
				maxDate = maxD.getTime();
				maxCalendar.setTime(maxD);
				maxCalendar.set(Calendar.HOUR, 0);
				maxCalendar.set(Calendar.MINUTE, 0);
				maxCalendar.set(Calendar.SECOND, 0);
				maxDate = maxCalendar.getTimeInMillis();
			} catch (Exception e) {
				e.printStackTrace();
			}

			// 当前选择时间
			Calendar cal = Calendar.getInstance();
			cal.set(year, month, day, 0, 0, 0);
			cal.set(Calendar.HOUR, 0);
			cal.set(Calendar.MINUTE, 0);
			cal.set(Calendar.SECOND, 0);
			cal.set(Calendar.MILLISECOND, 0);
			long chioceTime = cal.getTimeInMillis();
			if (chioceTime > maxDate) {
				LogUtils.i("修改最大时间："+ maxCalendar.get(Calendar.YEAR) + "-"
						+ (maxCalendar.get(Calendar.MONTH) + 1) + "-"
						+ maxCalendar.get(Calendar.DAY_OF_MONTH));

				try {
					// Passing this dialog again as the listener keeps later changes clamped as
					// well.
					view.init(maxCalendar.get(Calendar.YEAR),
							maxCalendar.get(Calendar.MONTH),
							maxCalendar.get(Calendar.DAY_OF_MONTH), this);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	// 随访日期，下次随访日期按钮监听
	class DateButtonOnClickListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			Message msg = new Message();
			// The clicked view is kept in the field so the date dialog can tell which text view to
			// fill.
			XXXXXXXX = (TextView) v;

			/* 随访日期 */
			if (hfn_flupDate.equals(XXXXXXXX)) {
				msg.what = 0;
			}

			else if (next_flup_date.equals(XXXXXXXX)) {
				// 下次随访日期
				msg.what = 3;
			}
			saleHandler.sendMessage(msg);
		}

	}

	private class zhuanzhendaowei implements RadioGroup.OnCheckedChangeListener {
		@SuppressWarnings("static-access")
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// Keeps the checked button for later reads; when the group is cleared the id is -1 and
			// the lookup gives null, as in the listeners below.
			int radioButtonId = group.getCheckedRadioButtonId();
			zhuanzhenbutton = (RadioButton) HypertensionFlupNoteActivity.this
					.findViewById(radioButtonId);

		}
	}

	private class cuoshi implements RadioGroup.OnCheckedChangeListener {
		@SuppressWarnings("static-access")
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			int radioButtonId = group.getCheckedRadioButtonId();
			suifangcuoshiButton = (RadioButton) HypertensionFlupNoteActivity.this
					.findViewById(radioButtonId);

		}
	}

	private class suifangleibie implements RadioGroup.OnCheckedChangeListener {
		@SuppressWarnings("static-access")
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			int radioButtonId = group.getCheckedRadioButtonId();
			suifangleibieButton = (RadioButton) HypertensionFlupNoteActivity.this
					.findViewById(radioButtonId);

		}
	}

	private class yaowubuliangfanying implements
			RadioGroup.OnCheckedChangeListener {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// Choosing no also clears the other-reaction text, so a hidden field never keeps an
			// old value.
			if (checkedId == rb_BadDrugReaction_no.getId()) {
				hfn_yaowubuliangfanying_qita.setVisibility(View.INVISIBLE);
				hfn_yaowubuliangfanying_qita.setText("");
			} else {
				hfn_yaowubuliangfanying_qita.setVisibility(View.VISIBLE);
			}
		}
	}

	private class fuyaoyicongxing implements RadioGroup.OnCheckedChangeListener {
		@SuppressWarnings("static-access")
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {

			int radioButtonId = group.getCheckedRadioButtonId();

			hfn_fuyaoyicongxingButton = (RadioButton) HypertensionFlupNoteActivity.this
					.findViewById(radioButtonId);

		}
	}

	private class zunyinxingwei implements RadioGroup.OnCheckedChangeListener {
		@SuppressWarnings("static-access")
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			int radioButtonId = group.getCheckedRadioButtonId();

			hfn_zunyixingweiButton = (RadioButton) HypertensionFlupNoteActivity.this
					.findViewById(radioButtonId);

		}

	}

	private class xinlitiaozheng implements RadioGroup.OnCheckedChangeListener {
		@SuppressWarnings("static-access")
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			int radioButtonId = group.getCheckedRadioButtonId();

			hfn_xinlitiaozhengButton = (RadioButton) HypertensionFlupNoteActivity.this
					.findViewById(radioButtonId);

		}

	}

	private class jianyisheyanqingkuang implements
			RadioGroup.OnCheckedChangeListener {
		@SuppressWarnings("static-access")
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			int radioButtonId = group.getCheckedRadioButtonId();

			hfn_jianyisheyanqingkuangButton = (RadioButton) HypertensionFlupNoteActivity.this
					.findViewById(radioButtonId);

		}

	}

	private class sheyanqingkuang implements RadioGroup.OnCheckedChangeListener {
		@SuppressWarnings("static-access")
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			int radioButtonId = group.getCheckedRadioButtonId();

			hfn_sheyanqingkuangButton = (RadioButton) HypertensionFlupNoteActivity.this
					.findViewById(radioButtonId);

		}

	}

	private class hfn_flup_methodGroup implements
			RadioGroup.OnCheckedChangeListener {
		@SuppressWarnings("static-access")
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			int radioButtonId = group.getCheckedRadioButtonId();

			hfn_flup_methodButton = (RadioButton) HypertensionFlupNoteActivity.this
					.findViewById(radioButtonId);

		}

	}

}
