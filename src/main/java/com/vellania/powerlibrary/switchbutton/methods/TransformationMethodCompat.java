package com.vellania.powerlibrary.switchbutton.methods;

import android.graphics.Rect;
import android.view.View;

/**
 * @file TransformationMethodCompat.java
 * @brief Transforms the text shown by a view.
 */
public interface TransformationMethodCompat {

	/**
	 * Returns the CharSequence that should be displayed for the given source
	 * text on the given view.
	 */
	CharSequence getTransformation(CharSequence source, View view);
	
	
	/**
	 * Called when the view gains or loses focus; direction and previouslyFocusedRect describe
	 * where focus came from.
	 */
	void onFocusChanged(View view, CharSequence sourceText, boolean focused, int direction,
			Rect previouslyFocusedRect);
}
