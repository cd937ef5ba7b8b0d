/*
 * Small app helpers: one reads the installed version name, the other shows or hides the soft
 * keyboard for a given EditText.
 */
package com.vellania.powerlibrary.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class AppUtils {
	public AppUtils() {
	}

	public String getApplicationVersion(Context context) {
		// Returns "" without a context and "?" when the package lookup fails; otherwise it returns
		// the PackageInfo versionName.
		String version = "";
		if (context != null) {
			version = "?";
			try {
				String pkg = context.getPackageName();
				version = context.getPackageManager().getPackageInfo(pkg, 0).versionName;
			} catch (PackageManager.NameNotFoundException e) {
			}
		}
		return version;
	}

	public static void showSoftKeyboard(boolean show, EditText editText, Context context) {
		if (show) {
			// Focus comes first so the keyboard attaches to this field; hiding needs only the
			// field's window token.
			editText.requestFocus();
			InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.showSoftInput(editText, InputMethodManager.SHOW_FORCED);
		} else {
			InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
		}
	}
}
