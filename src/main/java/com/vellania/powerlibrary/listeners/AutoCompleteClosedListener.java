/*
 * Callback that receives the entered text once an auto-complete input closes.
 */
package com.vellania.powerlibrary.listeners;

public interface AutoCompleteClosedListener {

	void onAutoCompleteClosed(String text);
}
