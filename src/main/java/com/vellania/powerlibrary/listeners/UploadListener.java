/*
 * Upload callbacks: percentage progress, success, or failure with an error object.
 */
package com.vellania.powerlibrary.listeners;

import com.vellania.powerlibrary.businessobjects.ErrorVO;

public interface UploadListener
{
	public void onUploadProgress(int percentageUploaded);
	public void onUploadSuccessful();
	public void onUploadFailed(ErrorVO error);
}
