/*
 * Delivers loaded items with the total record count, a load error, or the end of loading.
 */
package com.vellania.powerlibrary.listeners;

import com.vellania.powerlibrary.businessobjects.ErrorVO;

import java.util.ArrayList;

public interface IQDataUpdateListener {

	public void onIQDataUpdate(ArrayList<Object> items, int totalRecords);
	
	public void onIQDataError(ErrorVO error);

	public void onIQDataLoaded();
}
