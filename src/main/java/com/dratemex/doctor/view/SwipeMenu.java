/*
 * Holds, in insertion order, the items of one swipe menu along with the context used to build its
 * views.
 */
package com.dratemex.doctor.view;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * The items a row shows when it is swiped open.
 */
public class SwipeMenu {
	private final Context context;
	private final List<SwipeMenuItem> items = new ArrayList<SwipeMenuItem>();
	private int viewType;

	public SwipeMenu(Context context) {
		this.context = context;
	}

	public Context getContext() {
		return context;
	}

	public void setViewType(int viewType) {
		this.viewType = viewType;
	}

	public void addMenuItem(SwipeMenuItem item) {
		items.add(item);
	}

	/**
	 * Returns the live list itself; SwipeMenuView reads it once, when it is constructed.
	 */
	public List<SwipeMenuItem> getMenuItems() {
		return items;
	}
}
