/*
 * Plain holder of how one swipe-menu button looks; SwipeMenuView reads each value when it builds
 * that item's view, and unset values stay null or 0.
 */
package com.dratemex.doctor.view;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * One item of a swipe menu: a title on a background, so many pixels wide.
 */
public class SwipeMenuItem {
	private final Context context;
	private Drawable background;
	/**
	 * Used directly as the item view's layout width, in pixels.
	 */
	private int width;
	private String title;
	/**
	 * Passed to TextView.setTextSize, which takes scaled pixels (sp).
	 */
	private int titleSize;
	private int titleColor;

	public SwipeMenuItem(Context context) {
		this.context = context;
	}

	public void setBackground(Drawable background) {
		this.background = background;
	}

	public void setBackground(int resId) {
		// Resolves the drawable resource with no theme applied.
		this.background = context.getResources().getDrawable(resId, null);
	}

	public Drawable getBackground() {
		return background;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getWidth() {
		return width;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTitle() {
		return title;
	}

	public void setTitleSize(int titleSize) {
		this.titleSize = titleSize;
	}

	public int getTitleSize() {
		return titleSize;
	}

	public void setTitleColor(int titleColor) {
		this.titleColor = titleColor;
	}

	public int getTitleColor() {
		return titleColor;
	}
}
