/*
 * Each job test launches MainActivity, drives the real screens with fill and click, and waits for
 * the screen or toast that follows. It then checks the stored preferences and, through direct
 * calls to the server's api/Account endpoints, what the server now holds. newMember creates
 * members directly on the server under names from unique, so tests never collide on a user name.
 * The later tests check refusals: some come from the app's own checks and show a toast at once,
 * while others need the server's answer and must wait for it.
 */
package com.bridavo.mobility.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.bridavo.mobility.AppTestBase;
import com.bridavo.mobility.R;
import com.bridavo.mobility.utils.SharedDataUtils;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import javax.imageio.ImageIO;

import org.json.JSONObject;
import org.json.JSONTokener;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The account jobs, each run from MainActivity through the app's own screens against the stand-in,
 * then the checks and refusals they rest on.
 */
public class AccountJobsTest extends AppTestBase {

	@Test
	public void registerOpensPlanMyTripAsMember() throws Exception {
		// A name no earlier test has used, since one server serves the whole run.
		String user = unique("reg");
		launch();
		waitForScreen(LoginFragment.class);
		click(R.id.register_btn);
		RegisterFormFragment form = waitForScreen(RegisterFormFragment.class);
		fillRegisterForm(user, "secret1", "secret1", user + "@mail.co.za");
		click(R.id.reg_register_btn);
		// Registration ends on PlanMyTrip with the user already logged in, which the flag below
		// confirms.
		waitForScreen(PlanMyTripFragment.class);
		// A screen that is left lets its loading dialog go.
		assertFalse(attached(form.progressDialog));
		SharedDataUtils prefs = SharedDataUtils.getInstance();
		assertTrue(prefs.isUserLoggedIn());
		// Logging in directly returns the member record the app should have stored.
		JSONObject member = account("Login", "{UserName:'" + user + "',Password:'secret1'}");
		assertEquals(member.getString("MemberId"), prefs.getSharedDataString("MemberId"));
		assertEquals("Ann", member.getString("Name"));
		assertEquals(user + "@mail.co.za", member.getString("Email"));
	}

	@Test
	public void loginStoresMemberAndOpensPlanMyTrip() throws Exception {
		String user = newMember("log", "secret1");
		// loginAs has already waited for PlanMyTrip, so the login screen's dialog must be gone by
		// now.
		assertFalse(attached(loginAs(user, "secret1").progressDialog));
		SharedDataUtils prefs = SharedDataUtils.getInstance();
		assertTrue(prefs.isUserLoggedIn());
		assertEquals("Ann", prefs.getSharedDataString("Name"));
		assertEquals(user + "@mail.co.za", prefs.getSharedDataString("Email"));
		assertEquals(user, prefs.getSharedDataString("UserName"));
		// Only non-emptiness is checked, since the server assigns the id.
		assertFalse(prefs.getSharedDataString("MemberId").isEmpty());
	}

	@Test
	public void forgotPasswordResetsItWithTheMailedToken() throws Exception {
		String user = newMember("fgt", "secret1");
		launch();
		waitForScreen(LoginFragment.class);
		click(R.id.forgot_pwd_txtview);
		waitForScreen(ForgotPasswordFragment.class);
		fill(R.id.forgotpwd_usrname_et, user);
		fill(R.id.forgotpwd_emailadd_et, user + "@mail.co.za");
		click(R.id.forgotpwd_reset_btn);
		waitForScreen(ResetPasswordTokenFragment.class);
		// The token is taken straight from the server rather than from any mail.
		fill(R.id.resetpwd_token_et, server.lastResetToken());
		fill(R.id.resetpwd_newpwd_et, "newpass1");
		click(R.id.resetpwd_reset_btn);
		waitForScreen(LoginFragment.class);
		// The toast text is compared exactly, spelling included.
		waitForToast("Password reset successfull.");
		fill(R.id.usrname_et, user);
		fill(R.id.pwd_et, "newpass1");
		// Logging in with the new password proves the reset reached the server.
		click(R.id.login_main_btn);
		waitForScreen(PlanMyTripFragment.class);
	}

	@Test
	public void profileShowsSavesChangesPasswordAndUploadsPicture() throws Exception {
		String user = newMember("prf", "secret1");
		loginAs(user, "secret1");
		click(R.id.top_bar_menu_btn);
		click(R.id.menu_profile_btn);
		UserProfileFragment profile = waitForScreen(UserProfileFragment.class);
		assertEquals("Ann", text(R.id.userprofile_usrname_et));
		assertEquals("Lee", text(R.id.userprofile_surname_et));
		assertEquals("0821234567", text(R.id.userprofile_mobnum_et));
		click(R.id.userprofile_img);
		// The first click leaves a fragment tagged dialog; the second must remove that same
		// instance.
		Fragment choice = activity.getSupportFragmentManager().findFragmentByTag("dialog");
		click(R.id.userprofile_img);
		assertFalse(choice.isAdded());

		// A picture from the gallery: a real PNG, decoded at a quarter of its size.
		File picture = File.createTempFile("pick", ".png");
		// A black 160 by 120 PNG; a quarter of its width is the 160 / 4 = 40 checked below.
		ImageIO.write(new BufferedImage(160, 120, BufferedImage.TYPE_INT_RGB), "png", picture);
		// Request code 109 and RESULT_OK are fed in directly, as the gallery would send them, with
		// the file's Uri as data.
		profile.onActivityResult(109, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		// Once decoded, the picture is no longer open: no descriptor of the process points at it.
		for (File fd : new File("/proc/self/fd").listFiles()) {
			assertNotEquals(picture.getCanonicalPath(), fd.getCanonicalPath());
		}
		// The upload counts as done once the stored ProfileImage is no longer the string "null".
		waitUntil(() -> !"null".equals(SharedDataUtils.getInstance().getSharedDataString("ProfileImage")));
		ImageView pic = (ImageView) activity.findViewById(R.id.userprofile_img);
		assertEquals(40, ((BitmapDrawable) pic.getDrawable()).getBitmap().getWidth());
		JSONObject member = account("Login", "{UserName:'" + user + "',Password:'secret1'}");
		// Whitespace is stripped from the stored value before it is compared with the server's
		// copy.
		assertEquals(member.getString("ProfileImage"),
				SharedDataUtils.getInstance().getSharedDataString("ProfileImage").replaceAll("\\s", ""));

		// Changing only the mobile number keeps the user on the profile screen and saves the
		// number on the server.
		fill(R.id.userprofile_mobnum_et, "0837654321");
		click(R.id.userprofile_save_btn);
		waitForToast("Your details have been updated.");
		assertEquals("0837654321", account("Login", "{UserName:'" + user + "',Password:'secret1'}").getString("Mobile"));

		fill(R.id.userprofile_pwd_et, "changed1");
		fill(R.id.userprofile_confpwd_et, "changed1");
		// A matching new password and confirmation makes the app go back to the login screen.
		click(R.id.userprofile_save_btn);
		waitForScreen(LoginFragment.class);
		// The old password no longer gives a member object, while the new one does.
		assertNull(account("Login", "{UserName:'" + user + "',Password:'secret1'}"));
		assertEquals(user + "@mail.co.za", account("Login", "{UserName:'" + user + "',Password:'changed1'}").getString("Email"));
	}

	@Test
	public void menuTogglesOpensScreensAndLogsOut() throws Exception {
		loginAs(newMember("mnu", "secret1"), "secret1");
		View menu = activity.findViewById(R.id.menu_container);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.top_bar_menu_btn).getVisibility());
		// The menu button toggles the menu open and closed, and picking an entry closes it too.
		click(R.id.top_bar_menu_btn);
		assertEquals(View.VISIBLE, menu.getVisibility());
		click(R.id.top_bar_menu_btn);
		assertEquals(View.GONE, menu.getVisibility());
		click(R.id.top_bar_menu_btn);
		click(R.id.menu_home_btn);
		waitForScreen(MyTripsFragment.class);
		assertEquals(View.GONE, menu.getVisibility());
		click(R.id.top_bar_menu_btn);
		click(R.id.menu_profile_btn);
		waitForScreen(UserProfileFragment.class);
		click(R.id.top_bar_menu_btn);
		// Logout clears the login flag and empties the stored MemberId and Password.
		click(R.id.menu_logout_btn);
		waitForScreen(LoginFragment.class);
		assertEquals(View.GONE, menu.getVisibility());
		SharedDataUtils prefs = SharedDataUtils.getInstance();
		assertFalse(prefs.isUserLoggedIn());
		assertEquals("", prefs.getSharedDataString("MemberId"));
		assertEquals("", prefs.getSharedDataString("Password"));
	}

	// ---- the checks and refusals the jobs rest on ----

	@Test
	public void registerFormRefusesBadInputWithoutSending() throws Exception {
		String user = unique("chk");
		launch();
		click(R.id.register_btn);
		waitForScreen(RegisterFormFragment.class);
		// Each row holds user name, password, confirmation, e-mail and the expected toast, with
		// one fault per row: an empty name, a mismatch, five characters where six are needed, an
		// address with no at sign.
		String[][] cases = {
				{"", "secret1", "secret1", "a@b.co", "Please enter your credentials."},
				{user, "secret1", "secret2", "a@b.co", "Password and confirm password does not match."},
				{user, "abc12", "abc12", "a@b.co", "Password should be minimum 6 characters."},
				{user, "secret1", "secret1", "not-an-email", "Please enter valid email-id."}};
		for (String[] c : cases) {
			fillRegisterForm(c[0], c[1], c[2], c[3]);
			click(R.id.reg_register_btn);
			// Read at once, without waiting: these checks run on the click itself, before any
			// request.
			assertEquals(c[4], ShadowToast.getTextOfLatestToast());
		}
		// No dialog appeared at all, so no loading dialog and no request was started.
		assertNull(ShadowDialog.getLatestDialog());
		idle();
		assertTrue(shown() instanceof RegisterFormFragment);
		// Nothing was registered under that name.
		assertNotNull(account("Register", "{UserName:'" + user + "',Password:'secret1',ConfirmPassword:'secret1'}").opt("UserId"));
	}

	@Test
	public void registerShowsTheServersMessageForATakenName() throws Exception {
		// Registered beforehand, so the server refuses the name and its message is shown as the
		// toast.
		String user = newMember("tkn", "secret1");
		launch();
		click(R.id.register_btn);
		waitForScreen(RegisterFormFragment.class);
		fillRegisterForm(user, "other12", "other12", "x@mail.co.za");
		click(R.id.reg_register_btn);
		waitForToast("Name " + user + " is already taken.");
		assertTrue(shown() instanceof RegisterFormFragment);
		// A refused registration leaves the app logged out.
		assertFalse(SharedDataUtils.getInstance().isUserLoggedIn());
	}

	@Test
	public void loginRefusesWrongAndEmptyCredentials() throws Exception {
		String user = newMember("bad", "secret1");
		launch();
		waitForScreen(LoginFragment.class);
		// Empty fields are refused by the app before sending, so the toast can be read at once.
		click(R.id.login_main_btn);
		assertEquals("Please enter your credentials.", ShadowToast.getTextOfLatestToast());
		fill(R.id.usrname_et, user);
		fill(R.id.pwd_et, "wrong12");
		click(R.id.login_main_btn);
		// A wrong password needs the server's answer, so the test waits for the toast.
		waitForToast("Please enter valid credentials.");
		assertTrue(shown() instanceof LoginFragment);
		assertFalse(SharedDataUtils.getInstance().isUserLoggedIn());
	}

	@Test
	public void forgotPasswordChecksFieldsUserAndToken() throws Exception {
		String user = newMember("tok", "secret1");
		launch();
		waitForScreen(LoginFragment.class);
		click(R.id.forgot_pwd_txtview);
		waitForScreen(ForgotPasswordFragment.class);
		fill(R.id.forgotpwd_emailadd_et, user + "@mail.co.za");
		click(R.id.forgotpwd_reset_btn);
		// An empty user name is refused locally, even with a valid e-mail.
		assertEquals("Please enter your username and email id.", ShadowToast.getTextOfLatestToast());
		fill(R.id.forgotpwd_usrname_et, user);
		fill(R.id.forgotpwd_emailadd_et, "no-at-sign");
		click(R.id.forgotpwd_reset_btn);
		assertEquals("Please enter valid email.", ShadowToast.getTextOfLatestToast());
		fill(R.id.forgotpwd_emailadd_et, "someone@else.co.za");
		click(R.id.forgotpwd_reset_btn);
		// The server refuses a known name given with the wrong e-mail, and its message, trailing
		// newline included, becomes the toast.
		waitForToast("Not authorized to use the resource.\n");
		assertTrue(shown() instanceof ForgotPasswordFragment);

		fill(R.id.forgotpwd_emailadd_et, user + "@mail.co.za");
		click(R.id.forgotpwd_reset_btn);
		waitForScreen(ResetPasswordTokenFragment.class);
		// Prefixing the real token makes it wrong while the form stays filled.
		fill(R.id.resetpwd_token_et, "WRONG" + server.lastResetToken());
		fill(R.id.resetpwd_newpwd_et, "newpass1");
		click(R.id.resetpwd_reset_btn);
		waitForToast("Your token has expired. Please try again!");
		assertTrue(shown() instanceof ResetPasswordTokenFragment);
		// The old password still works, so nothing was reset.
		assertNotNull(account("Login", "{UserName:'" + user + "',Password:'secret1'}"));
	}

	@Test
	public void profileKeepsPasswordWhenConfirmationDiffers() throws Exception {
		String user = newMember("pdf", "secret1");
		loginAs(user, "secret1");
		click(R.id.top_bar_menu_btn);
		click(R.id.menu_profile_btn);
		waitForScreen(UserProfileFragment.class);
		fill(R.id.userprofile_pwd_et, "changed1");
		fill(R.id.userprofile_confpwd_et, "changed2");
		click(R.id.userprofile_save_btn);
		// The other details are still saved. The mismatch toast came earlier, so showedToast
		// searches all toasts, not just the latest.
		waitForToast("Your details have been updated.");
		assertTrue(ShadowToast.showedToast("Password and confirm password does not match."));
		assertTrue(shown() instanceof UserProfileFragment);
		assertNotNull(account("Login", "{UserName:'" + user + "',Password:'secret1'}"));
	}
	// ---- helpers ----

	static String unique(String prefix) {
		// Base 36 keeps the name short: a nanoTime of 1295 gives the prefix followed by "zz".
		return prefix + Long.toString(System.nanoTime(), 36);
	}

	/**
	 * A user with member details (Ann Lee, 0821234567, name@mail.co.za), made on the stand-in.
	 */
	static String newMember(String prefix, String password) throws Exception {
		String user = unique(prefix);
		// The UserId returned by registration ties the details added next to this user, with
		// MemberId 0.
		JSONObject reg = account("Register", "{UserName:'" + user + "',Password:'" + password + "',ConfirmPassword:'" + password + "'}");
		account("AddMemberDetails", "{MemberId:0,Name:'Ann',Surname:'Lee',Mobile:'0821234567',Email:'" + user
				+ "@mail.co.za',UserId:" + reg.getInt("UserId") + "}");
		return user;
	}

	/**
	 * Posts to api/Account/name; the answer when it is an object, else null.
	 */
	static JSONObject account(String name, String body) throws Exception {
		// Goes straight to the server through HttpURLConnection, bypassing the app.
		HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + "api/Account/" + name).openConnection();
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "application/json");
		try (OutputStream out = c.getOutputStream()) {
			// Parsing the test's body first turns its single quotes and bare keys into standard
			// JSON.
			out.write(new JSONObject(body).toString().getBytes(StandardCharsets.UTF_8));
		}
		// Error statuses are read from the error stream, so a refusal still yields its body.
		try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
			Object value = new JSONTokener(new String(in.readAllBytes(), StandardCharsets.UTF_8)).nextValue();
			// An array or a plain value gives null, which the tests use to tell that a login was
			// refused.
			return value instanceof JSONObject ? (JSONObject) value : null;
		}
	}

	LoginFragment loginAs(String user, String password) {
		// Launches by itself, so callers need not launch first.
		launch();
		LoginFragment login = waitForScreen(LoginFragment.class);
		fill(R.id.usrname_et, user);
		fill(R.id.pwd_et, password);
		click(R.id.login_main_btn);
		// Returns only once PlanMyTrip is shown, so a failed login ends in a waitUntil timeout.
		waitForScreen(PlanMyTripFragment.class);
		return login;
	}

	void fillRegisterForm(String user, String password, String confirm, String email) {
		fill(R.id.reg_usrname_et, user);
		// Every field except the four arguments gets a fixed value.
		fill(R.id.reg_name_et, "Ann");
		fill(R.id.reg_surname_et, "Lee");
		fill(R.id.reg_mobnum_et, "0821234567");
		fill(R.id.reg_email_et, email);
		fill(R.id.reg_pwd_et, password);
		fill(R.id.reg_confpwd_et, confirm);
	}

	void fill(int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	String text(int id) {
		return ((EditText) activity.findViewById(id)).getText().toString();
	}
}
