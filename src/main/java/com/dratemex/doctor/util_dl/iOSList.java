package com.dratemex.doctor.util_dl;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * The list of the recommended people (RecommendMarkPerson).
 */
public class iOSList extends ListView {

	public iOSList(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
