/*
 * Builds and shows a drop-down list of text rows, each optionally led by an image, anchored below
 * a view. Images and texts are kept in two parallel lists, and each showAsDropDown builds a fresh
 * row layout from them, so items added after a show appear on the next one. A row tap dismisses
 * the popup first and then reports the row's index to the listener, if one is set.
 */
package com.dratemex.doctor.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A menu that drops down below a title-bar button: one row for each item, with its image (the
 * images and items are given in the same order). A tap closes the menu and hands the row's
 * index to the listener.
 */
public class PopMenu {

	/**
	 * Receives the zero-based index of the tapped row, counted in the order the items were added.
	 */
	public interface OnItemClickListener {
		void onItemClickDown(int index);
	}

	private final Context context;
	/**
	 * Drawable resource ids matched to items by position; an index with no id leaves that row
	 * without an image.
	 */
	private final List<Integer> images = new ArrayList<Integer>();
	private final List<String> items = new ArrayList<String>();
	private final PopupWindow window;
	private OnItemClickListener listener;

	public PopMenu(Context context) {
		this.context = context;
		window = new PopupWindow(context);
		window.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		window.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		window.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
		window.setFocusable(true);
		// Together with the background drawable set above, this lets a touch outside the popup
		// close it.
		window.setOutsideTouchable(true);
	}

	/**
	 * Appends, so repeated calls extend the list; ids line up with items only if both lists are
	 * filled in the same order.
	 */
	public void addImages(int[] imageIds) {
		for (int id : imageIds) {
			images.add(id);
		}
	}

	public void addItems(String[] texts) {
		items.addAll(Arrays.asList(texts));
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		this.listener = listener;
	}

	public void showAsDropDown(View anchor) {
		LinearLayout rows = new LinearLayout(context);
		rows.setOrientation(LinearLayout.VERTICAL);
		// 12 dp converted to pixels for this screen, e.g. 24 px at density 2.0; the right padding
		// is doubled.
		int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
				context.getResources().getDisplayMetrics());
		for (int i = 0; i < items.size(); i++) {
			// Copied into a final local so each row's click listener keeps its own index.
			final int index = i;
			TextView row = new TextView(context);
			row.setText(items.get(i));
			row.setTextColor(Color.DKGRAY);
			row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			row.setGravity(Gravity.CENTER_VERTICAL);
			row.setPadding(padding, padding, padding * 2, padding);
			row.setCompoundDrawablePadding(padding);
			// Guards against fewer images than items; images beyond the number of items are never
			// shown.
			if (i < images.size()) {
				row.setCompoundDrawablesWithIntrinsicBounds(images.get(i), 0, 0, 0);
			}
			row.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The popup is closed before the listener runs.
					window.dismiss();
					if (listener != null) {
						listener.onItemClickDown(index);
					}
				}
			});
			rows.addView(row);
		}
		// Replaces the rows built by any earlier show.
		window.setContentView(rows);
		window.showAsDropDown(anchor);
	}
}
