/*
 * Watches touches on a list to detect a downward drag that begins while the first row is visible.
 * On release, a drag longer than a quarter of the list's height calls the listener once and sets a
 * flag that blocks further calls until onRefreshComplete clears it. Every event still reaches the
 * normal list handling.
 */
package com.quamevia.doctor.preferences;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * A list that asks for a refresh when it is pulled down from its top; onRefreshComplete ends it.
 */
public class MyListView extends ListView {

    public interface OnRefreshListener {
        void onRefresh();
    }

    private OnRefreshListener refreshListener;
    /**
     * True from a triggered refresh until onRefreshComplete; without that call, no further refresh
     * fires.
     */
    private boolean refreshing;
    /**
     * -1 means no pull is being tracked.
     */
    private float startY = -1;

    public MyListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setonRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    public void onRefreshComplete() {
        refreshing = false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Only a touch that begins with the first row visible is tracked.
                startY = getFirstVisiblePosition() == 0 ? event.getY() : -1;
                break;
            case MotionEvent.ACTION_UP:
                float pull = event.getY() - startY;
                // E.g. a list 800 px tall needs more than 200 px of downward drag.
                if (startY >= 0 && pull > getHeight() / 4f && !refreshing && refreshListener != null) {
                    refreshing = true;
                    refreshListener.onRefresh();
                }
                // Reset so that a later UP without a tracked DOWN cannot trigger a refresh.
                startY = -1;
                break;
            default:
                break;
        }
        return super.onTouchEvent(event);
    }
}
