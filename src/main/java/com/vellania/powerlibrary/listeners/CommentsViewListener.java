package com.vellania.powerlibrary.listeners;

/**
 * This interface handles callbacks for the CommentsView widget
 */
public interface CommentsViewListener {
	
	/**
	 * This callback notifies when the comments slider is expanded or minimized
	 * @param expand 
	 */
	public void expandComments(boolean expand);
}
