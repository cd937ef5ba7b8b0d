/*
 * Launches MainActivity with and without the stored isUserLoggedin flag and checks which first
 * screen, title and bars appear. Robolectric gives each test a fresh application, so the first
 * test starts with no flag set.
 */
package com.bridavo.mobility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;

import com.bridavo.mobility.fragments.LoginFragment;
import com.bridavo.mobility.fragments.PlanMyTripFragment;

import org.junit.Test;

public class MainActivityTest extends AppTestBase {

	@Test
	public void startsOnLoginWhenNoOneIsLoggedIn() {
		launch();
		waitForScreen(LoginFragment.class);
		assertEquals(activity.getString(R.string.login), titleText());
		assertTrue(activity.findViewById(R.id.usrname_et) instanceof EditText);
		assertTrue(activity.findViewById(R.id.pwd_et) instanceof EditText);
		for (int id : new int[] {R.id.login_main_btn, R.id.register_btn, R.id.fb_login_btn, R.id.twetr_login_btn}) {
			assertEquals(View.VISIBLE, activity.findViewById(id).getVisibility());
		}
		// Logged out, the menu button, the back button and the bottom tab bar are all gone.
		assertEquals(View.GONE, activity.findViewById(R.id.top_bar_menu_btn).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.topbar_back_btn).getVisibility());
		assertEquals(View.GONE, bottomBar().getVisibility());
	}

	@Test
	public void startsOnPlanMyTripWithOwnLogin() {
		// Set before launch, because MainActivity reads the flag while starting up.
		prefs().setSharedData("isUserLoggedin", true);
		launch();
		waitForScreen(PlanMyTripFragment.class);
		assertEquals(activity.getString(R.string.plan_my_trip), titleText());
		assertTrue(((RadioButton) activity.findViewById(R.id.btn_plantrips)).isChecked());
		assertEquals(View.VISIBLE, bottomBar().getVisibility());
	}
}
