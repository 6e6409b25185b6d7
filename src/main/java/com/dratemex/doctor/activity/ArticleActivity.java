package com.dratemex.doctor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dratemex.doctor.R;

/**
 * A doctor's article to share (extras "URL", "title", "content"): the article's page, and a
 * share button that hands its title, text and address to the apps that send text.
 */
public class ArticleActivity extends WebPageActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final String url = getIntent().getStringExtra("URL");
		final String title = getIntent().getStringExtra("title");
		final String content = getIntent().getStringExtra("content");
		show(url, title);
		TextView tv_share = (TextView) findViewById(R.id.tv_share);
		tv_share.setVisibility(View.VISIBLE);
		tv_share.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent send = new Intent(Intent.ACTION_SEND);
				send.setType("text/plain");
				send.putExtra(Intent.EXTRA_SUBJECT, title);
				send.putExtra(Intent.EXTRA_TEXT, title + "\n" + content + "\n" + url);
				startActivity(Intent.createChooser(send, "分享文章"));
			}
		});
	}
}
