/*
 * Comment row callbacks: report abuse by comment id, or open a profile by id.
 */
package com.vellania.powerlibrary.listeners;

public interface CommentRowListener {

	public void onClickedReportAbuse(String commentId);
	
	public void onClickedUserProfile(String profileId);
	
}
