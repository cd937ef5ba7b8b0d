package com.vellania.powerlibrary.listeners;

/**
 * This callback interface handles actions from the IQDialog, that is, when the IQDialog is dismissed, it
 * returns an int for the case of OK and CANCEL. If a selection object exists, that is returned as well
 */
public interface IQDialogListener {

	/**
	 * Invoked when a dialog selected OK, includes data if it was provided, otherwise null 
	 * @param dialogId
	 * @param data
	 */
	public void onIQDialogOk(int dialogId, Object data);
	
	/**
	 * Handles callback when dialog is canceled, or back key was pressed
	 * @param dialogId
	 */
	public void onIQDialogCancel(int dialogId, boolean fromBack);
	
	/**
	 * Handles callback upon selection from a item from an adapter list of data
	 * @param dialogId
	 * @param data
	 */
	public void onIQDialogSelection(int dialogId, Object data);
	
}
