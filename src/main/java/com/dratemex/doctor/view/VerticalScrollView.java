package com.dratemex.doctor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * The vertical scroller of the patients tab, which holds its sections.
 */
public class VerticalScrollView extends ScrollView {

	public VerticalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
