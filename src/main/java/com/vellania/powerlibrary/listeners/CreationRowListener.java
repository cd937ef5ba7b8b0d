/*
 * Callbacks from a creation row; most pass the row position, while the user and mentor profile
 * callbacks pass an id.
 */
package com.vellania.powerlibrary.listeners;

public interface CreationRowListener {

	public void onCreationClicked(int position);
	
	public void onCommentsClicked(int position);
	
	public void onInspirationClicked(int position);
	
	public void onUserProfileClicked(int userId);
	
	public void onCreationItemClicked(int position, int d);

	public void onMentorProfileClicked(String authorId);
}
