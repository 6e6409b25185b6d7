package com.dratemex.doctor.interfaces;

/**
 * How a list adapter tells its screen that a row, or a view inside a row, was clicked.
 */
public interface OnAdapterClickInterface {
	void onClick(int position, boolean checked);

	void onClick(int position, int id, boolean checked);
}
