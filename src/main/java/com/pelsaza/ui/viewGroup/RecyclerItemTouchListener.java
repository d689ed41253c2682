package com.pelsaza.ui.viewGroup;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Lets the user swipe a list row to the left to reveal the button at its end (e.g. "Uninstall").
 * The row view is scrolled by at most the width the provider gives for it; on release it snaps
 * open or shut. While a row is open, a touch on any other row only closes it.
 */
public class RecyclerItemTouchListener implements RecyclerView.OnItemTouchListener {

    public interface ChildViewProvider {
        View findChildViewUnder(float x, float y);

        /** How far the row can slide, in pixels: the width of its hidden button. */
        int getChildWidth(RecyclerView.ViewHolder viewHolder);

        RecyclerView.ViewHolder getChildViewHolder(View view);
    }

    private final ChildViewProvider provider;
    private final int touchSlop;
    /** The row being slid, or the one left open. */
    private View targetView;
    private float downX, downY, lastX;
    private boolean sliding;

    public RecyclerItemTouchListener(Context context, ChildViewProvider provider) {
        this.provider = provider;
        this.touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    private int getRange() {
        return provider.getChildWidth(provider.getChildViewHolder(targetView));
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        float x = e.getX();
        float y = e.getY();
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                sliding = false;
                downX = lastX = x;
                downY = y;
                View child = provider.findChildViewUnder(x, y);
                if (targetView != null && targetView.getScrollX() != 0 && child != targetView) {
                    targetView.scrollTo(0, 0);
                    targetView = null;
                    return true;
                }
                targetView = child;
                return false;
            case MotionEvent.ACTION_MOVE:
                float dx = Math.abs(x - downX);
                if (targetView != null && dx > touchSlop && dx > Math.abs(y - downY) && getRange() > 0) {
                    sliding = true;
                    lastX = x;
                    rv.getParent().requestDisallowInterceptTouchEvent(true);
                    return true;
                }
                return false;
            default:
                return false;
        }
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        if (!sliding) {
            return;
        }
        int range = getRange();
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                int scroll = (int) (targetView.getScrollX() + lastX - e.getX());
                targetView.scrollTo(Math.max(0, Math.min(range, scroll)), 0);
                lastX = e.getX();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                targetView.scrollTo(targetView.getScrollX() > range / 2 ? range : 0, 0);
                sliding = false;
                break;
        }
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
