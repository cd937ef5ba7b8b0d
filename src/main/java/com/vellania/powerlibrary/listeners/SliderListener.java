/*
 * Commands that ask an implementer to open or close a slider.
 */
package com.vellania.powerlibrary.listeners;

public interface SliderListener {
	
	public void closeSlider();
	public void openSlider();
}
