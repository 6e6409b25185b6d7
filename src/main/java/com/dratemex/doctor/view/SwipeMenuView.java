/*
 * Lays out one TextView per item of a SwipeMenu, horizontally and in the menu's order, each sized
 * and styled from its SwipeMenuItem. A click reports this view, the menu and the item's index to
 * whatever listener is set at that moment. SwipeMenuLayout sets the back link to its row in its
 * constructor.
 */
package com.dratemex.doctor.view;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * The row of a swipe menu's items; a click on an item is told with the item's index.
 */
public class SwipeMenuView extends LinearLayout {
	private final SwipeMenu menu;
	private OnSwipeItemClickListener onItemClickListener;
	private SwipeMenuLayout layout;

	public interface OnSwipeItemClickListener {
		void onItemClick(SwipeMenuView view, SwipeMenu menu, int index);
	}

	public SwipeMenuView(SwipeMenu menu, ViewGroup parent) {
		super(menu.getContext());
		this.menu = menu;
		// Items are read once, here; items added to the menu later get no view.
		List<SwipeMenuItem> items = menu.getMenuItems();
		for (int i = 0; i < items.size(); i++) {
			addItem(items.get(i), i);
		}
	}

	private void addItem(SwipeMenuItem item, final int index) {
		TextView title = new TextView(getContext());
		// The width comes from the item, in pixels; the height fills the row, which
		// SwipeMenuLayout sizes to the content's height.
		title.setLayoutParams(new LayoutParams(item.getWidth(), LayoutParams.MATCH_PARENT));
		title.setGravity(Gravity.CENTER);
		title.setBackground(item.getBackground());
		title.setText(item.getTitle());
		title.setTextSize(item.getTitleSize());
		title.setTextColor(item.getTitleColor());
		title.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Read at click time, so a listener set after construction still receives clicks.
				if (onItemClickListener != null) {
					onItemClickListener.onItemClick(SwipeMenuView.this, menu, index);
				}
			}
		});
		addView(title);
	}

	/** The row this menu belongs to (it knows the row's group and child position). */
	public SwipeMenuLayout getLayout() {
		return layout;
	}

	/**
	 * Called from SwipeMenuLayout's constructor; until then getLayout returns null.
	 */
	void setLayout(SwipeMenuLayout layout) {
		this.layout = layout;
	}

	public void setOnSwipeItemClickListener(OnSwipeItemClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
	}
}
