/*
 * Extends XRecyclerView so it can share touch gestures with a scrolling parent. On each move it
 * decides whether the parent may intercept, based on the gesture's dominant direction and whether
 * this list can still scroll that way. The down position is stored in fields and compared with
 * later move positions. Up and cancel return control to the parent.
 */
package com.eldetra.esense_android.Features.News.Views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.jcodecraeer.xrecyclerview.XRecyclerView;

public class WBCustomRecyclerView extends XRecyclerView {

    /**
     * Touch-down coordinates, truncated to int. Every move event in the gesture is measured
     * against them.
     */
    private int startX;
    private int startY;
    public WBCustomRecyclerView(Context context) {
        super(context);
    }

    public WBCustomRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WBCustomRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        switch(action){
            case MotionEvent.ACTION_DOWN:
                startX = (int) ev.getX();
                startY = (int) ev.getY();
                // Blocks parent interception from the first touch, so early move events reach this
                // view before the parent can claim the gesture.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                int endX = (int) ev.getX();
                int endY = (int) ev.getY();
                // Example: a move from (100,200) to (40,210) has dx 60 and dy 10, so it counts as
                // horizontal. The parent stays blocked only while canScrollHorizontally(60) is
                // true, which lets the parent take over once the list reaches its edge.
                if(Math.abs(endX - startX) > Math.abs(endY-startY)) {
                    //表示是做水平滑动思想
                    getParent().requestDisallowInterceptTouchEvent(this.canScrollHorizontally(startX - endX));
                }else {
                    //当前是垂直滑动
                    getParent().requestDisallowInterceptTouchEvent(this.canScrollVertically(startY - endY));
                }
                break;
            // Releases the parent so the next gesture starts with normal interception.
            case MotionEvent.ACTION_UP:
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
            case MotionEvent.ACTION_CANCEL:
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
        }
        // The event is always passed on. The branches above only change what the parent may
        // intercept.
        return super.dispatchTouchEvent(ev);
    }
}
