/*
 * Carries one server request: the callback, a map of string parameters, a method name and a parser
 * method name. The constructor sets all four at once, and each setter replaces one of them later.
 * Nothing is checked, so any of them may be null.
 */
package com.vellania.powerlibrary.businessobjects;

import com.vellania.powerlibrary.server.IQServerCallback;

import java.util.HashMap;

public class RequestVO {

	
	/**
	 * Variables declaration.
	 */
	private IQServerCallback requestCallBack;
	private HashMap<String, String> requestFeedParams;
	private String requestMethodName;
	private String requestParserMethod;
	
	/**
	 * Stores the given references as they are, so later edits to the caller's map show up in this
	 * object.
	 */
	public RequestVO(IQServerCallback requestCallBack,
			HashMap<String, String> requestFeedParams,
			String requestMethodName, String requestParserMethod){
		this.requestCallBack = requestCallBack;
		this.requestFeedParams = requestFeedParams;
		this.requestMethodName = requestMethodName;
		this.requestParserMethod = requestParserMethod;
	}
	
	/**
	 * Get set method for all properties defined above.
	 * 
	 */
	
	
	public IQServerCallback getRequestCallBack() {
		return requestCallBack;
	}

	public void setRequestCallBack(IQServerCallback requestCallBack) {
		this.requestCallBack = requestCallBack;
	}

	/**
	 * Returns the stored map itself, not a copy, so changes made through it change this request.
	 */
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
	
	

}
