/*
 * A ScrollView that forwards every scroll offset change to one listener. Only while the active
 * zone is enabled and a check listener is set does it first give each touch event to that
 * listener. Both listeners and the flag can be changed at any time, and a null listener is
 * skipped.
 */
package com.vellania.powerlibrary.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * ScrollView that reports its scroll position and, while the active zone is enabled, lets a
 * listener take touches before they scroll it.
 */
public class IQScroller extends ScrollView {

	public interface OnScrollChangedListener {
		void onScroll(int l, int t);
	}

	public interface OnCheckActiveZoneListener {
		/**
		 * Returns true when the touch was taken, so the scroller leaves it alone.
		 */
		boolean onCheckActiveZone(MotionEvent ev);
	}

	private OnScrollChangedListener mOnScrollChangedListener;
	private OnCheckActiveZoneListener mOnCheckActiveZoneListener;
	private boolean mEnableActiveZone;

	public IQScroller(Context context) {
		super(context);
	}

	public IQScroller(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public IQScroller(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setOnScrollChangedListener(OnScrollChangedListener listener) {
		mOnScrollChangedListener = listener;
	}

	public void setOnCheckActiveZoneListener(OnCheckActiveZoneListener listener) {
		mOnCheckActiveZoneListener = listener;
	}

	public void setEnableActiveZone(boolean isEnableActiveZone) {
		mEnableActiveZone = isEnableActiveZone;
	}

	/**
	 * The listener is asked once per event; a touch it takes counts as handled here and neither
	 * scrolls nor reaches the scrolled content.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// All three conditions are tested on every event, including moves and ups. A listener that
		// takes only the down still lets the later events of that gesture through unless it takes
		// them too.
		if (mEnableActiveZone && mOnCheckActiveZoneListener != null && mOnCheckActiveZoneListener.onCheckActiveZone(ev))
			return true;
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		// The superclass runs first; the listener gets only the new left and top offsets, not the
		// old ones.
		super.onScrollChanged(l, t, oldl, oldt);
		if (mOnScrollChangedListener != null)
			mOnScrollChangedListener.onScroll(l, t);
	}
}
