/*
 * Scroll-change callback that passes the values l and t along with their earlier values oldl and
 * oldt.
 */
package com.vellania.powerlibrary.listeners;

public interface IQScrollListener {

	public void onIQScrollChanged(int l, int t, int oldl, int oldt);
	
}
