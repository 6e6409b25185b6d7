/*
 * Captures a handwritten signature. SignView collects the finger's strokes into one Path. The save
 * button draws the view into a bitmap and writes it as a PNG on external storage; it then either
 * returns the file's path at once or uploads the file to GlobalVar.gongwei, whose answer arrives
 * in uploadHandler. Both ways end in finishWith, which returns the text as "result" with
 * RESULT_OK.
 */
package com.dratemex.doctor.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.dratemex.doctor.R;
import com.dratemex.doctor.util.GlobalVar;
import com.dratemex.doctor.util.Utils;
import com.teldazo.medical.HttpUtils;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.Locale;

/**
 * A handwritten signature: drawn with the finger, saved as a picture and, where the page gave an
 * address (GlobalVar.gongwei), sent there. The caller gets "result": the server's answer, or the
 * picture's path when there is no address.
 */
public class SignActivity extends BaseActivity {
	private SignView signView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sign);
		signView = (SignView) findViewById(R.id.sign_view);
		findViewById(R.id.btn_clear).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				signView.clear();
			}
		});
		findViewById(R.id.bt_save).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				save();
			}
		});
	}

	private void save() {
		String folder = Environment.getExternalStorageDirectory().getAbsolutePath() + "/dratemex/image/";
		Utils.CreateFolder(folder);
		// The name carries the time to the second, as sign_yyyyMMdd_HHmmss.png, so each saved
		// signature gets its own file.
		String path = folder + "sign_" + DateFormat.format("yyyyMMdd_HHmmss", Calendar.getInstance(Locale.CHINA)) + ".png";
		// This needs a laid-out view, because a zero width or height makes createBitmap throw.
		// Drawing the view also copies its white background under the strokes.
		Bitmap bitmap = Bitmap.createBitmap(signView.getWidth(), signView.getHeight(), Bitmap.Config.ARGB_8888);
		signView.draw(new Canvas(bitmap));
		// PNG is lossless, so the quality of 100 has no effect; try-with-resources closes the
		// stream even when writing fails.
		try (FileOutputStream out = new FileOutputStream(path)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} catch (IOException e) {
			Toast.makeText(this, "签名保存失败", Toast.LENGTH_SHORT).show();
			return;
		}
		if (TextUtils.isEmpty(GlobalVar.gongwei)) {
			finishWith(path);
		} else {
			// The upload finishes apart from this call, and its outcome comes back as a message to
			// uploadHandler.
			HttpUtils.upPicModificate(uploadHandler, GlobalVar.gongwei, path);
		}
	}

	private final Handler uploadHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Success returns the server's answer as the result. Failure shows its message and
			// keeps the screen, so the doctor can save again.
			if (msg.what == HttpUtils.HTTP_SUCCESS_PARAM) {
				finishWith((String) msg.obj);
			} else if (msg.what == HttpUtils.HTTP_FAIL_PARAM) {
				Toast.makeText(SignActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
			}
		}
	};

	private void finishWith(String result) {
		setResult(RESULT_OK, new Intent().putExtra("result", result));
		finish();
	}

	/** Draws the strokes of the finger in black on white. */
	public static class SignView extends View {
		private final Path path = new Path();
		private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

		public SignView(Context context, AttributeSet attrs) {
			super(context, attrs);
			paint.setColor(Color.BLACK);
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(6);
			setBackgroundColor(Color.WHITE);
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			// ACTION_DOWN starts a new subpath, so separate strokes are not joined; every other
			// action, moves and the lift alike, draws a line to the touch point.
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				path.moveTo(event.getX(), event.getY());
			} else {
				path.lineTo(event.getX(), event.getY());
			}
			invalidate();
			// Returning true keeps the rest of the gesture coming to this view.
			return true;
		}

		@Override
		protected void onDraw(Canvas canvas) {
			canvas.drawPath(path, paint);
		}

		/**
		 * Empties the path and redraws the view, leaving only the white background.
		 */
		void clear() {
			path.reset();
			invalidate();
		}
	}
}
