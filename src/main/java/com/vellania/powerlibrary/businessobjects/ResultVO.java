/*
 * Holds the state of one request and its outcome. The request side covers the URL, query
 * parameters, files, content type, POST flag, type and format, plus the same callback, parameter
 * map and method-name fields that RequestVO carries. The result side covers response text,
 * response code, status, status code, error message and parsed data. Almost every field is plain
 * storage with a getter and a setter. The exceptions are the response text and response code,
 * which only the two-argument constructor can set. The object enforces no order of calls, so
 * callers fill it in before and after a request as they choose.
 */
package com.vellania.powerlibrary.businessobjects;

import com.vellania.powerlibrary.server.IQServerCallback;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.NameValuePair;

public class ResultVO {
	private Object data;
	private String errorMessage;
	/**
	 * Starts at -1 and keeps that value until setStatusCode is called, while status below starts
	 * at 0.
	 */
	private int statusCode = -1;
	private int status = 0;
	private String apiMethod;
	private ArrayList<IQFileInfo> postFiles;
	/**
	 * Has no access modifier, so other classes in this package can read and write it directly, not
	 * only through isUseUploadFile and setUseUploadFile.
	 */
	boolean useUploadFile;
	private boolean post;
	/**
	 * Kept apart from _requestType further down. setRequestType and getRequestType touch only this
	 * field, and set_requestType and get_requestType touch only the other, so a value set through
	 * one pair does not show through the other.
	 */
	private int requestType;
	private String contentType;

	public boolean isPost() {
		return post;
	}

	public void setPost(boolean post) {
		this.post = post;
	}

	public int getRequestType() {
		return requestType;
	}

	public void setRequestType(int requestType) {
		this.requestType = requestType;
	}

	private IQServerCallback requestCallBack;
	private HashMap<String, String> requestFeedParams;
	private String requestMethodName;
	private String requestParserMethod;

	public IQServerCallback getRequestCallBack() {
		return requestCallBack;
	}

	/**
	 * Result string.
	 */
	private String _resultString;

	/**
	 * Response.
	 */
	private String _response;

	/**
	 * Response code.
	 */
	private int _responseCode;

	/**
	 * Request URL.
	 */
	private String _url;

	/**
	 * Query parameters list.
	 */
	private ArrayList<NameValuePair> _queryParams;

	/**
	 * Request type.
	 */
	private int _requestType;

	/**
	 * Result format.
	 */
	private int _resultFormat;

	public ResultVO() {

	}

	/**
	 * The only way to fill _response and _responseCode, which have getters but no setters. The
	 * no-argument constructor leaves them null and 0.
	 */
	public ResultVO(String response, int responseCode) {
		_response = response;
		_responseCode = responseCode;
	}

	/**
	 * 
	 * @return the _url
	 */
	public String get_url() {
		return _url;
	}

	/**
	 * 
	 * @param _url
	 *            the _url to set
	 */
	public void set_url(String _url) {
		this._url = _url;
	}

	/**
	 * @return the _resultString
	 */
	public String get_resultString() {
		return _resultString;
	}

	/**
	 * @param _resultString
	 *            the _resultString to set
	 */
	public void set_resultString(String _resultString) {
		this._resultString = _resultString;
	}

	public void set_requestType(int _requestType) {
		this._requestType = _requestType;
	}

	public int get_requestType() {
		return _requestType;
	}

	public void set_resultFormat(int _resultFormat) {
		this._resultFormat = _resultFormat;
	}

	public int get_resultFormat() {
		return _resultFormat;
	}

	/**
	 * @return the _response
	 */
	public String get_response() {
		return _response;
	}

	/**
	 * Returns the stored list itself, so adding to it changes the parameters held here. It stays
	 * null until set_queryParams is called.
	 */
	public ArrayList<NameValuePair> get_queryParams() {
		return _queryParams;
	}

	public void set_queryParams(ArrayList<NameValuePair> mQueryParams) {
		this._queryParams = mQueryParams;
	}

	/**
	 * @return the _responseCode
	 */
	public int get_responseCode() {
		return _responseCode;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getStatusCode() {
		return statusCode;
	}

	public void setStatusCode(int statusCode) {
		this.statusCode = statusCode;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	public Object getData() {
		return data;
	}

	public void setData(Object data) {
		this.data = data;
	}

	public String getApiMethod() {
		return apiMethod;
	}

	public void setApiMethod(String apiMethod) {
		this.apiMethod = apiMethod;
	}

	public void setRequestCallBack(IQServerCallback requestCallBack) {
		this.requestCallBack = requestCallBack;
	}

	public HashMap<String, String> getRequestFeedParams() {
		return requestFeedParams;
	}

	public void setRequestFeedParams(HashMap<String, String> requestFeedParams) {
		this.requestFeedParams = requestFeedParams;
	}

	public String getRequestMethodName() {
		return requestMethodName;
	}

	public void setRequestMethodName(String requestMethodName) {
		this.requestMethodName = requestMethodName;
	}

	public String getRequestParserMethod() {
		return requestParserMethod;
	}

	public void setRequestParserMethod(String requestParserMethod) {
		this.requestParserMethod = requestParserMethod;
	}

	public ArrayList<IQFileInfo> getPostFiles() {
		return postFiles;
	}

	public void setPostFiles(ArrayList<IQFileInfo> postFiles) {
		this.postFiles = postFiles;
	}

	public boolean isUseUploadFile() {
		return useUploadFile;
	}

	public void setUseUploadFile(boolean useUploadFile) {
		this.useUploadFile = useUploadFile;
	}
	
	public void setContentType(String contentType) {
		this.contentType = contentType;
	}

	public String getContentType() {
		return contentType;
	}
	

}
