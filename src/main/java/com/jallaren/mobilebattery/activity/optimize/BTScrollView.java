/*
 * Scroll view whose scrolling can be switched off at runtime, and which reports each new vertical
 * offset to one optional listener. When scrolling is disabled, touches are neither intercepted
 * from children nor claimed on the initial press.
 */
package com.jallaren.mobilebattery.activity.optimize;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

public class BTScrollView extends ScrollView {

	/**
	 * Read by both touch methods; set only through setScrollingEnabled.
	 */
	private boolean scrollingEnabled = true;
	private boolean atTop = true;
	private OnScrollListener scrollListener;
	public BTScrollView(Context context) {
		super(context);
	}

	public BTScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BTScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// Returning false leaves the whole gesture to the children instead of letting the scroll
		// view take it over.
		if(!scrollingEnabled) {
			return false;
		}
		return super.onInterceptTouchEvent(event);
	}
	
	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
	    View view = getChildAt(0);
	    // The offset is zero only when the first child's top lines up with the current scroll
	    // position. An example is child top 0 with scrollY 0.
	    int scrollChanged = view.getTop() - getScrollY();
	    if(scrollChanged == 0){
	         // We are at top
	    	atTop = true;
	    }else{
	    	atTop = false;
	    }
	    super.onScrollChanged(l, t, oldl, oldt);
	    if(scrollListener != null) {
			// Called after the superclass has handled the change, with the new vertical offset t.
			scrollListener.onScroll(t);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		boolean isNeedScroll = false;
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// Returning false for the down event means the rest of this gesture is not
				// delivered to this view.
				if(!scrollingEnabled) {
					break;
				}
				// falls through when scrolling is enabled
			default:
				isNeedScroll = super.onTouchEvent(ev);
				break;
		}
		
		return isNeedScroll;
	}

	public void setOnScrollListener(OnScrollListener listener) {
		scrollListener = listener;
	}

	public void setScrollingEnabled(boolean scrollingEnabled) {
		this.scrollingEnabled = scrollingEnabled;
	}

	public interface OnScrollListener {
		// reports back the current scrolled Y position to the listener
		public void onScroll(int scrollY);
	}

}
