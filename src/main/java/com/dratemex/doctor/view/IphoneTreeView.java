package com.dratemex.doctor.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.ExpandableListView;

/**
 * The expandable list of groups whose rows open a swipe menu; its adapter also describes the
 * group header kept at the top.
 */
public class IphoneTreeView extends ExpandableListView {
	private final Interpolator openInterpolator = new DecelerateInterpolator();
	private final Interpolator closeInterpolator = new DecelerateInterpolator();

	private View headerView;
	private boolean headerVisible;

	public IphoneTreeView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * The view kept at the top of the list that shows the group the first visible row is in; the
	 * adapter (an IphoneTreeHeaderAdapter) fills it and tells when it shows.
	 */
	public void setHeaderView(View view) {
		headerView = view;
		invalidate();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		placeHeader();
		if (headerVisible) {
			drawChild(canvas, headerView, getDrawingTime());
		}
	}

	/** Fills and places the header for the first visible row: hidden, at the top, or pushed up by the next group. */
	private void placeHeader() {
		headerVisible = false;
		if (headerView == null || getChildCount() == 0
				|| !(getExpandableListAdapter() instanceof IphoneTreeHeaderAdapter)) {
			return;
		}
		long position = getExpandableListPosition(getFirstVisiblePosition());
		int group = getPackedPositionGroup(position);
		int child = getPackedPositionChild(position);
		if (group < 0) {
			return;
		}
		IphoneTreeHeaderAdapter adapter = (IphoneTreeHeaderAdapter) getExpandableListAdapter();
		int state = adapter.getTreeHeaderState(group, child);
		if (state == 0) {
			return;
		}
		adapter.configureTreeHeader(headerView, group, child, 255);
		headerView.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		int height = headerView.getMeasuredHeight();
		int top = 0;
		int firstBottom = getChildAt(0).getBottom();
		if (state == 2 && firstBottom < height) {
			top = firstBottom - height;
		}
		headerView.layout(0, top, getWidth(), top + height);
		headerVisible = true;
	}

	/** Tells the listener of a click on a friend's row, which is the row's SwipeMenuLayout. */
	public void setOnItemViewClickListener(final OnItemViewClickListener listener) {
		setOnChildClickListener(new OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition,
					long id) {
				if (v instanceof SwipeMenuLayout) {
					listener.onItemViewClick((SwipeMenuLayout) v);
					return true;
				}
				return false;
			}
		});
	}

	/** Told when a row of the list is clicked. */
	public interface OnItemViewClickListener {
		void onItemViewClick(SwipeMenuLayout layout);
	}

	/** How a row's swipe menu slides open. */
	public Interpolator getOpenInterpolator() {
		return openInterpolator;
	}

	/** How a row's swipe menu slides shut. */
	public Interpolator getCloseInterpolator() {
		return closeInterpolator;
	}

	/** An adapter that fills the group header kept at the top of the list. */
	public interface IphoneTreeHeaderAdapter {
		/** 0: no header, 1: header shown, 2: header pushed up by the next group. */
		int getTreeHeaderState(int groupPosition, int childPosition);

		void configureTreeHeader(View header, int groupPosition, int childPosition, int alpha);

		void onHeadViewClick(int groupPosition, int status);

		int getHeadViewClickStatus(int groupPosition);
	}

	/** Told when an item of a row's swipe menu is clicked. */
	public interface OnMenuItemClickListener {
	}
}
