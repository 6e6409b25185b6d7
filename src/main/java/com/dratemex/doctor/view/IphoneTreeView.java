package com.dratemex.doctor.view;

import android.content.Context;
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

	public IphoneTreeView(Context context, AttributeSet attrs) {
		super(context, attrs);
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
