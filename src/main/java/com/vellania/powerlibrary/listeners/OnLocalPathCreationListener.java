package com.vellania.powerlibrary.listeners;

/**
 * The callback for creating a local path for a thumbnail URL
 *
 */
public interface OnLocalPathCreationListener {

	/**
	 * Once the local path has been processed, it returns the local path
	 * @param localThumbnailPath
	 */
	public void onLocalPathCreated(String localThumbnailPath);
	
}
