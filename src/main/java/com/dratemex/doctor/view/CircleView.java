package com.dratemex.doctor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The balance figure of the balance page (EnchashmentBalanceActivity only declares it).
 */
public class CircleView extends TextView {

	public CircleView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
