package com.dratemex.doctor.dragsoft;

import android.content.Context;
import android.database.Cursor;

/**
 * Binds cursor columns to the row views of a DragSortListView; the published adapter does the work.
 */
public class SimpleDragSortCursorAdapter extends com.mobeta.android.dslv.SimpleDragSortCursorAdapter {

	public SimpleDragSortCursorAdapter(Context context, int layout, Cursor c, String[] from, int[] to, int flags) {
		super(context, layout, c, from, to, flags);
	}
}
