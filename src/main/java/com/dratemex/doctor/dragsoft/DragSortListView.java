package com.dratemex.doctor.dragsoft;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The list whose rows can be dragged and removed; the published DragSortListView does the work.
 */
public class DragSortListView extends com.mobeta.android.dslv.DragSortListView {

	public DragSortListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
