package com.dratemex.doctor.view;

import android.content.Context;
import android.view.View;

/**
 * The same drop-down menu as PopMenu, for screens that already hear a PopMenu: its listener is
 * told onItemClickUp instead.
 */
public class PopMenu1 {

	public interface OnItemClickListener {
		void onItemClickUp(int index);
	}

	private final PopMenu menu;

	public PopMenu1(Context context) {
		menu = new PopMenu(context);
	}

	public void addImages(int[] imageIds) {
		menu.addImages(imageIds);
	}

	public void addItems(String[] texts) {
		menu.addItems(texts);
	}

	public void setOnItemClickListener(final OnItemClickListener listener) {
		menu.setOnItemClickListener(new PopMenu.OnItemClickListener() {
			@Override
			public void onItemClickDown(int index) {
				listener.onItemClickUp(index);
			}
		});
	}

	public void showAsDropDown(View anchor) {
		menu.showAsDropDown(anchor);
	}
}
