package com.vellania.powerlibrary.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.AutoCompleteTextView;

import com.vellania.powerlibrary.listeners.AutoCompleteClosedListener;

/**
 * Class Extending AutoCompleteTextView class
 */
public class IQAutoCompleteTextView extends AutoCompleteTextView {
	private AutoCompleteClosedListener onAutoCompleteClosedListener;

	public IQAutoCompleteTextView(Context context) {
		super(context);
	}

	public IQAutoCompleteTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public IQAutoCompleteTextView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean onKeyPreIme(int keyCode, KeyEvent event) {

		boolean retDefault;

		// With no suggestion popup, Back or Enter returns false, so the key still goes on to the
		// IME; Back notifies the listener once, on key-up, and Enter notifies from onKeyUp. With
		// the popup showing, the superclass handles the key.
		if (keyCode == KeyEvent.KEYCODE_BACK
				|| keyCode == KeyEvent.KEYCODE_ENTER) {
			// if popup is not showing notify the listener and don't consume event
			// otherwise use default handling
			if (!isPopupShowing()) {

				if (onAutoCompleteClosedListener != null
						&& keyCode == KeyEvent.KEYCODE_BACK
						&& event.getAction() == KeyEvent.ACTION_UP) {
					onAutoCompleteClosedListener.onAutoCompleteClosed("CLOSED");
				}
				retDefault = false;
			} else {
				retDefault = super.onKeyPreIme(keyCode, event);
			}
		} else {
			retDefault = super.onKeyPreIme(keyCode, event);
		}

		return retDefault;

	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean retDefault;

		// Enter key-up with no popup showing notifies the listener, skips the superclass and
		// returns false. With the popup showing, the superclass completes a highlighted suggestion.
		if (keyCode == KeyEvent.KEYCODE_ENTER && !isPopupShowing()) {

			if (onAutoCompleteClosedListener != null) {
				onAutoCompleteClosedListener.onAutoCompleteClosed("CLOSED");
			}

			retDefault = false;

		}

		else {

			retDefault = super.onKeyUp(keyCode, event);
		}

		return retDefault;

	}

	public void setOnAutoCompleteClosedListener(
			AutoCompleteClosedListener onAutoCompleteClosedListener) {
		this.onAutoCompleteClosedListener = onAutoCompleteClosedListener;
	}
}
