/*
 * Stacks a content view with a menu view laid out just past the content's right edge, and reveals
 * the menu by scrolling the whole layout horizontally. Touch events go to a gesture detector
 * before normal dispatch; a mostly horizontal fling starts a 300 ms Scroller animation toward the
 * menu's width (open) or back to 0 (closed). computeScroll then steps the scroll position each
 * frame until the Scroller finishes. The constructor also links the menu view back to this layout,
 * so a menu click can find the row's positions.
 */
package com.dratemex.doctor.view;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Interpolator;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.Scroller;

/**
 * A list row with its swipe menu beyond its right edge: a fling to the left slides the menu in, a
 * fling to the right slides it out. It knows the group and child position it shows.
 */
public class SwipeMenuLayout extends FrameLayout {
	private final View contentView;
	private final SwipeMenuView menuView;
	private final Interpolator closeInterpolator;
	private final Interpolator openInterpolator;
	private final GestureDetector gestures;
	/**
	 * Replaced on every slide and null until the first one, which is why computeScroll checks for
	 * null.
	 */
	private Scroller scroller;
	private int groupPosition;
	private int childPosition;

	public SwipeMenuLayout(View contentView, SwipeMenuView menuView, Interpolator closeInterpolator,
			Interpolator openInterpolator) {
		super(contentView.getContext());
		this.contentView = contentView;
		this.menuView = menuView;
		// Gives the menu view a way back to this row, read through SwipeMenuView.getLayout.
		menuView.setLayout(this);
		this.closeInterpolator = closeInterpolator;
		this.openInterpolator = openInterpolator;
		// AbsListView layout parameters, the kind that a list's item views carry.
		setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		addView(contentView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		addView(menuView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
		gestures = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				// Flings at least as vertical as they are horizontal are ignored, e.g. velocityX
				// -800 with velocityY 900 does nothing.
				if (Math.abs(velocityX) <= Math.abs(velocityY)) {
					return false;
				}
				// A negative velocity is a leftward fling, which opens the menu.
				if (velocityX < 0) {
					openMenu();
				} else {
					closeMenu();
				}
				return true;
			}
		});
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// Fed before super so the detector sees every event, even ones a child consumes; its
		// result does not change what dispatch returns.
		gestures.onTouchEvent(event);
		return super.dispatchTouchEvent(event);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		int width = right - left;
		// Both children share the content's measured height, and the menu starts at x = width, off
		// screen until scrolled; e.g. width 1080 and a menu 300 wide puts the menu at 1080–1380,
		// so opening scrolls to 300.
		contentView.layout(0, 0, width, contentView.getMeasuredHeight());
		menuView.layout(width, 0, width + menuView.getMeasuredWidth(), contentView.getMeasuredHeight());
	}

	public void openMenu() {
		slide(openInterpolator, menuView.getMeasuredWidth());
	}

	public void closeMenu() {
		slide(closeInterpolator, 0);
	}

	private void slide(Interpolator interpolator, int to) {
		scroller = new Scroller(getContext(), interpolator);
		// Starts from the current scroll, so an interrupted slide carries on from where it is;
		// e.g. at 120, opening to 300 moves 180 px.
		scroller.startScroll(getScrollX(), 0, to - getScrollX(), 0, 300);
		// Requests a redraw, which calls computeScroll to begin stepping.
		postInvalidateOnAnimation();
	}

	@Override
	public void computeScroll() {
		if (scroller != null && scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), 0);
			// Each step schedules the next frame until the Scroller reports it is done.
			postInvalidateOnAnimation();
		}
	}

	/**
	 * Stored for whoever handles a menu click on this row; the layout itself never reads these
	 * positions.
	 */
	public void setGroupPosition(int groupPosition) {
		this.groupPosition = groupPosition;
	}

	public int getGroupPosition() {
		return groupPosition;
	}

	public void setChildPosition(int childPosition) {
		this.childPosition = childPosition;
	}

	public int getChildPosition() {
		return childPosition;
	}
}
