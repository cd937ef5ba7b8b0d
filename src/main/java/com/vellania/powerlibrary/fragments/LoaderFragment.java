/*
 * Abstract base fragment that takes server callbacks through IQServerCallback with empty default
 * handlers, so subclasses override only the ones they need and must implement placeRequest.
 */
package com.vellania.powerlibrary.fragments;

import com.vellania.powerlibrary.businessobjects.ResultVO;
import com.vellania.powerlibrary.server.IQServerCallback;

import java.util.HashMap;

public abstract class LoaderFragment extends BaseFragment implements IQServerCallback{

	public abstract void placeRequest(String baseURLEndPoint, String pageParam, HashMap<String, String> query);

	@Override
	public void onAPIResponse(ResultVO result) {
		
	}

	@Override
	public void onErrorResponse(ResultVO result){
		
	}

	@Override
	public void complete(int resultCode) {
		
	}

}
