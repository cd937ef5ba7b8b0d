/*
 * Checks, under Robolectric, how IQParallaxView lays out a 300-pixel back view behind a 3000-pixel
 * front view. A padding as tall as the back view sits above the front view. Scrolling the scroll
 * view moves the back layout up by a sixth of the scroll. A down touch reaches the back view only
 * where the padding still shows.
 */
package com.vellania.powerlibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.vellania.powerlibrary.views.IQParallaxView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IQParallaxViewTest {

	@Test
	public void backViewMovesBySixthAndTakesTouchesAboveFront() {
		Activity activity = Robolectric.setupActivity(Activity.class);
		IQParallaxView parallax = new IQParallaxView(activity);
		View back = new View(activity);
		final List<Float> backTouches = new ArrayList<Float>();
		// Records the y of each down event. ArrayList.add always returns true, so the listener
		// reports every event as handled, which is what makes the first dispatch below return
		// true.
		back.setOnTouchListener((v, event) -> event.getActionMasked() != MotionEvent.ACTION_DOWN || backTouches.add(event.getY()));
		parallax.addBackView(back, new LinearLayout.LayoutParams(480, 300));
		View front = new View(activity);
		parallax.addFrontView(front, new LinearLayout.LayoutParams(480, 3000));
		activity.setContentView(parallax);
		// Runs the main looper for 300 ms so that layout has happened and the heights and tops
		// read below are set.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		View padding = parallax.findViewById(R.id.paddingLayout);
		View backLayout = parallax.findViewById(R.id.backLayout);
		assertEquals(300, padding.getHeight());
		// The front's top inside its parent plus that parent's top gives its offset in the
		// scrolled content: 300, right under the padding.
		assertEquals(300, front.getTop() + ((View) front.getParent()).getTop());

		// A touch on the padding's visible part reaches the back view; below it, it does not.
		assertTrue(parallax.dispatchTouchEvent(touch(100, 150)));
		assertEquals(1, backTouches.size());
		// y 400 lies below the 300-pixel padding, on the front view, so the count stays at 1.
		parallax.dispatchTouchEvent(touch(100, 400));
		assertEquals(1, backTouches.size());

		parallax.findViewById(R.id.scrollView).scrollTo(0, 600);
		// 600 / 6 = 100, so the back layout's top margin becomes -100.
		assertEquals(-100, ((RelativeLayout.LayoutParams) backLayout.getLayoutParams()).topMargin);
		parallax.findViewById(R.id.scrollView).scrollTo(0, 120);
		// The margin follows the latest scroll, not a running sum: 120 / 6 = 20 gives -20, not
		// -120.
		assertEquals(-20, ((RelativeLayout.LayoutParams) backLayout.getLayoutParams()).topMargin);
		// Scrolled by 120, only the padding's top 180 pixels still show.
		parallax.dispatchTouchEvent(touch(100, 200));
		assertEquals(1, backTouches.size());
		// 170 is inside the 180 visible pixels, so the back view gets its second down event.
		parallax.dispatchTouchEvent(touch(100, 170));
		assertEquals(2, backTouches.size());
	}

	/**
	 * Builds a single-pointer ACTION_DOWN at (x, y) with no meta state, using the current uptime
	 * as both the down time and the event time.
	 */
	private static MotionEvent touch(float x, float y) {
		long now = SystemClock.uptimeMillis();
		return MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0);
	}
}
