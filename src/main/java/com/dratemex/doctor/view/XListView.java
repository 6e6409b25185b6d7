package com.dratemex.doctor.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dratemex.doctor.R;

/**
 * A list with a header row (the pull-refresh hint and the time of the last refresh, so the first
 * data row is position 1) and a footer that loads more when tapped. Pulling the list down from
 * its top and letting go refreshes it.
 */
public class XListView extends ListView {
	private static final int PULL_DISTANCE_DP = 50;

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();

		/** A pull begins: the listener sets the time of the last refresh (setRefreshTime). */
		void beforeRefresh();
	}

	private IXListViewListener listener;
	private final TextView headerHint;
	private final TextView headerTime;
	private final TextView footerHint;
	private boolean pullRefreshEnable;
	private boolean pullLoadEnable;
	private boolean refreshing;
	private float downY = -1;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = LayoutInflater.from(context);
		View header = inflater.inflate(R.layout.xlistview_header, this, false);
		headerHint = (TextView) header.findViewById(R.id.xlistview_header_hint_textview);
		headerTime = (TextView) header.findViewById(R.id.xlistview_header_time);
		addHeaderView(header, null, false);
		View footer = inflater.inflate(R.layout.xlistview_footer, this, false);
		footerHint = (TextView) footer.findViewById(R.id.xlistview_footer_hint_textview);
		footerHint.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (pullLoadEnable && listener != null) {
					footerHint.setText(R.string.xlistview_header_hint_loading);
					listener.onLoadMore();
				}
			}
		});
		addFooterView(footer, null, false);
	}

	public void setXListViewListener(IXListViewListener listener) {
		this.listener = listener;
	}

	public void setPullRefreshEnable(boolean enable) {
		pullRefreshEnable = enable;
	}

	public void setPullLoadEnable(boolean enable) {
		pullLoadEnable = enable;
	}

	/** Shows or hides the "more" footer. */
	public void setFooterVisibility(int visibility) {
		footerHint.setVisibility(visibility);
	}

	/** Puts the footer's text back to the one given (a string resource), e.g. before a new first page. */
	public void setLoadText(int resId) {
		footerHint.setText(resId);
	}

	/** Ends loading more; the footer shows the text given, or its hint when that is empty. */
	public void stopLoadMore(CharSequence text) {
		if (TextUtils.isEmpty(text)) {
			footerHint.setText(R.string.xlistview_footer_hint_normal);
		} else {
			footerHint.setText(text);
		}
	}

	public void stopRefresh() {
		refreshing = false;
		headerHint.setText(R.string.xlistview_header_hint_normal);
	}

	public void setRefreshTime(String time) {
		headerTime.setText(time);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		boolean atTop = getFirstVisiblePosition() == 0;
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downY = ev.getRawY();
			if (atTop && pullRefreshEnable && listener != null) {
				listener.beforeRefresh();
			}
		} else if (ev.getAction() == MotionEvent.ACTION_UP && downY >= 0) {
			float pulled = (ev.getRawY() - downY) / getResources().getDisplayMetrics().density;
			downY = -1;
			if (atTop && pulled > PULL_DISTANCE_DP && pullRefreshEnable && !refreshing && listener != null) {
				refreshing = true;
				headerHint.setText(R.string.xlistview_header_hint_loading);
				listener.onRefresh();
			}
		}
		return super.onTouchEvent(ev);
	}
}
