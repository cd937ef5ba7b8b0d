/*
 * Notifications that a slider has opened or closed.
 */
package com.vellania.powerlibrary.listeners;

public interface SliderStateChangeListener {

	public void sliderOpened();
	public void sliderClosed();
}
