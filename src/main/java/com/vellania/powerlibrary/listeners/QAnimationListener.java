package com.vellania.powerlibrary.listeners;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;

/**
 * AnimationListener implementation to correctly replace the view in its correct position.
 * After animations are applied, Views stay at their original position. This is used to set them
 * at their correct position.
 *
 */
public class QAnimationListener implements Animation.AnimationListener {

	/** View to be used to move */
	View mView;
	
	/** The X offset applied to the view after the animation */
	private int mXModifier;
	
	/** The Y offset applied to the view after the animation */
	private int mYModifier;
	
	/** The context required to perform operations */
	Context mContext;
	
	/**
	 * Stays null with the four-argument constructor, so both callbacks check it first.
	 */
	private QAnimationCallback mCallback;

	/**
	 * QAnimationListener allows a view to animate and to move from one place to the other, staying
	 * at that new place after the animation. Therefore it needs to know the X delta move values, the Y delta
	 * move values and the current view.
	 * 
	 * @param view
	 * @param XModifier
	 * @param YModifier
	 * @param mContext
	 */
	public QAnimationListener(View view, int XModifier, int YModifier,
			Context mContext) {
		mView = view;
		mXModifier = XModifier;
		mYModifier = YModifier;
		this.mContext = mContext;
	}
	
	public QAnimationListener(View view, int XModifier, int YModifier,
			Context mContext, QAnimationCallback callback) {
		mView = view;
		mXModifier = XModifier;
		mYModifier = YModifier;
		this.mContext = mContext;
		mCallback = callback;
	}

	/**
	 * Called when an animation has finished. Used to set the position of the view
	 */
	@Override
	public void onAnimationEnd(Animation animation) {
		// The same offset is added to opposite edges, so the size is kept: left 10, right 110 with
		// XModifier 50 become 60 and 160.
		int coords[] = { mView.getLeft() + mXModifier,
				mView.getTop() + mYModifier,
				mView.getRight() + mXModifier,
				mView.getBottom() + mYModifier };
		// Moves the real bounds; without this the view snaps back to its pre-animation place.
		mView.layout(coords[0], coords[1], coords[2], coords[3]);
		if(mCallback != null)
			mCallback.onQAnimationEnd(animation);
	}

	/**
	 * Repeats need no repositioning; only the end moves the view.
	 */
	@Override
	public void onAnimationRepeat(Animation animation) {}

	@Override
	public void onAnimationStart(Animation animation) {
		if(mCallback != null)
			mCallback.onQAnimationStart(animation);
	}

}
