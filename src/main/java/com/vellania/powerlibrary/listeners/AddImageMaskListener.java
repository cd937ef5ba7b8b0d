/*
 * Callback that takes a bitmap and returns a masked version of it.
 */
package com.vellania.powerlibrary.listeners;

import android.graphics.Bitmap;

public interface AddImageMaskListener {
	Bitmap getMaskedImage(Bitmap image);
}
