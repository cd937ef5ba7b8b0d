/*
 * Converts a dip count to pixels with the display metrics; 10 dip at density 2.0 gives 20.
 */
package com.vellania.powerlibrary.utils;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;

public class DimensionUtils {
	public static float getPix(Context context, int dip) {
		Resources r = context.getResources();
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip,
				r.getDisplayMetrics());
	}
}
