package com.dratemex.doctor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * The unread badge of the main screen's messages tab. It follows a finger that drags it; let go
 * far enough from its place, it is dragged out and its listener hears so (the unread messages are
 * then marked read); let go near, it springs back.
 */
public class DragPointView extends TextView {

	public interface OnDragListencer {
		void onDragOut();
	}

	private OnDragListencer dragListencer;
	private float downX, downY;

	public DragPointView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setDragListencer(OnDragListencer dragListencer) {
		this.dragListencer = dragListencer;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = event.getRawX();
			downY = event.getRawY();
			return true;
		case MotionEvent.ACTION_MOVE:
			setTranslationX(event.getRawX() - downX);
			setTranslationY(event.getRawY() - downY);
			return true;
		case MotionEvent.ACTION_UP:
			float dx = event.getRawX() - downX;
			float dy = event.getRawY() - downY;
			setTranslationX(0);
			setTranslationY(0);
			// Dragged out when let go more than three badge heights away.
			float outDistance = 3 * Math.max(getHeight(), 1);
			if (dx * dx + dy * dy > outDistance * outDistance) {
				if (dragListencer != null) {
					dragListencer.onDragOut();
				}
			} else {
				performClick();
			}
			return true;
		case MotionEvent.ACTION_CANCEL:
			setTranslationX(0);
			setTranslationY(0);
			return true;
		}
		return super.onTouchEvent(event);
	}
}
