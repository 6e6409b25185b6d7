package com.dratemex.doctor.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.dratemex.doctor.R;
import com.lidroid.xutils.BitmapUtils;

/**
 * A picture of a web page, whole screen (extra "image": its address). A tap closes it.
 */
public class ShowWebImageActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.show_webimage);
		ImageView image = (ImageView) findViewById(R.id.show_webimage_imageview);
		new BitmapUtils(this).display(image, getIntent().getStringExtra("image"));
		image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
