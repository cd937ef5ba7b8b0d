/*
 * Holds one upload part: HttpRequestHelper.performPostWithUploadFile uses the param name as the
 * form field, opens the path as a File and takes the mime type for the part. The fields are set
 * only in the constructor.
 */
package com.vellania.powerlibrary.businessobjects;

/**
 * A file sent with a multipart upload request: the form field it goes under, where it lies on the
 * device and its mime type.
 */
public class IQFileInfo {
	private String mParamName;
	private String mFilePath;
	private String mMimeType;

	/**
	 * A null mime type sends the file as application/octet-stream.
	 */
	public IQFileInfo(String paramName, String filePath, String mimeType) {
		mParamName = paramName;
		mFilePath = filePath;
		mMimeType = mimeType;
	}

	public String getParamName() {
		return mParamName;
	}

	public String getFilePath() {
		return mFilePath;
	}

	public String getMimeType() {
		return mMimeType;
	}
}
