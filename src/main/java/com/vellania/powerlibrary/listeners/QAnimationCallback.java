package com.vellania.powerlibrary.listeners;

import android.view.animation.Animation;

/**
 * 
 * Use this interface to handle when an animation has started, and when an animation has ended.
 *
 */
public interface QAnimationCallback {
	
	/**
	 * Will be a callback for when a animation has started for a view
	 * @param animation
	 */
	public void onQAnimationStart(Animation animation);
	
	/**
	 * Will be a callback for when an animation has ended for a view 
	 * @param animation
	 */
	public void onQAnimationEnd(Animation animation);
}
