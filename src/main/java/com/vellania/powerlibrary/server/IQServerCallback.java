/*
 * Receives engine results: IQJSONEngine calls onAPIResponse for SUCCESS status and onErrorResponse
 * otherwise, and calls no other method here.
 */
package com.vellania.powerlibrary.server;

import com.vellania.powerlibrary.businessobjects.ResultVO;

public interface IQServerCallback
{
	public void complete(int id);
	public void onAPIResponse(ResultVO data);
	public void onErrorResponse(ResultVO data);
}
