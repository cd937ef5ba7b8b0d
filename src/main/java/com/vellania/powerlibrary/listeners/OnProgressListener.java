/*
 * Progress callbacks: a start, updates giving progress against a total, then a finish.
 */
package com.vellania.powerlibrary.listeners;

public interface OnProgressListener {

    void onStartProgress();

    void onProgressUpdate(float progress,float total);

    void onFinishProgress();
}
