/*
 * Installs a package signature, builds MainActivity through setup and waits until a fragment fills
 * the content frame. It then prints the top bar title and walks the frame's views depth first,
 * printing each visible EditText's hint and each other TextView's text.
 */
package com.bridavo.mobility;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start in its host: launches MainActivity and prints the first screen's title and the
 * labels of its controls. Run by the README's start command; no test.
 */
@RunWith(RobolectricTestRunner.class)
public class AppHost {

	@Test
	public void start() throws Exception {
		AppTestBase.installSignature();
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		AppTestBase.waitUntil(() -> activity.getSupportFragmentManager().findFragmentById(R.id.content_frame) != null);
		System.out.println("Title: " + ((TextView) activity.findViewById(R.id.top_bar_title_txt)).getText());
		print(activity.findViewById(R.id.content_frame));
	}

	private static void print(View view) {
		// A hidden or gone view skips its whole subtree.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// EditText is tested before TextView because it is a subclass, and would otherwise print
		// its text as a label.
		if (view instanceof EditText) {
			System.out.println("Field: " + ((EditText) view).getHint());
		} else if (view instanceof TextView) {
			System.out.println("Label: " + ((TextView) view).getText());
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
