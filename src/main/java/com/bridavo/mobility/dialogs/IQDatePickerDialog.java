/*
 * Wraps the platform DatePickerDialog without changing its behaviour, so screens create date
 * pickers through one type; callBack receives the chosen date.
 */
package com.bridavo.mobility.dialogs;

import android.app.DatePickerDialog;
import android.content.Context;

/**
 * The app's date picker; monthOfYear is zero-based, as DatePickerDialog takes it.
 */
public class IQDatePickerDialog extends DatePickerDialog {

    public IQDatePickerDialog(Context context, OnDateSetListener callBack, int year, int monthOfYear, int dayOfMonth) {
        super(context, callBack, year, monthOfYear, dayOfMonth);
    }

}
