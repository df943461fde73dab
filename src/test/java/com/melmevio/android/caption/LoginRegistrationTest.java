/*
 * Drives Login_Screen and Registration through their form fields against the stub. Each helper
 * builds a fresh activity, types the values, clicks the button and settles. The toast, dialog,
 * stored preferences and finishing state checked afterwards therefore come from that one attempt.
 * The stub's replies decide the server-side outcomes, and api() confirms what it stored or
 * refused.
 */
package com.melmevio.android.caption;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.EditText;

import com.melmevio.android.caption.utils.CK_AppPreferences;
import com.melmevio.android.caption.utils.CK_Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginRegistrationTest extends CaptionApiTestBase {

	/**
	 * The order in which register() fills the form. Fewer values leave the later fields empty;
	 * more would run past the end of this array.
	 */
	static final int[] REGISTRATION_FIELDS = { R.id.name, R.id.email, R.id.mobile, R.id.username, R.id.password, R.id.confirm_password };

	static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	Login_Screen login(String username, String password) {
		Login_Screen login = Robolectric.buildActivity(Login_Screen.class).setup().get();
		type(login, R.id.user_name, username);
		type(login, R.id.password, password);
		login.findViewById(R.id.login_btn).performClick();
		settle();
		return login;
	}

	Registration register(String... values) {
		Registration registration = Robolectric.buildActivity(Registration.class).setup().get();
		for (int i = 0; i < values.length; i++)
			type(registration, REGISTRATION_FIELDS[i], values[i]);
		registration.findViewById(R.id.register_btn).performClick();
		settle();
		return registration;
	}

	@Test
	public void loginWithRightPasswordStoresTheUser() throws Exception {
		String id = user("ann");
		// The stub refuses the wrong password, its message is shown as a toast, and the screen
		// stays open.
		Login_Screen wrong = login("ann", "nope");
		assertEquals("Invalid username or password.", ShadowToast.getTextOfLatestToast());
		assertFalse(wrong.isFinishing());

		// Success stores the id the stub gave at registration and sets the login flag, then closes
		// the screen.
		Login_Screen login = login("ann", "pw");
		assertEquals("Login Successful", ShadowToast.getTextOfLatestToast());
		CK_AppPreferences prefs = new CK_AppPreferences(login);
		assertEquals(id, prefs.getUserId());
		assertTrue(prefs.getIslogin());
		// Whatever the app keeps for the password, it is not the typed text itself.
		assertNotEquals("pw", prefs.getPassword());
		assertTrue(login.isFinishing());
	}

	@Test
	public void loginOfflineShowsTheNetworkErrorAndCloses() {
		// No active network means offline.
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		Login_Screen login = login("ann", "pw");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(CK_Constants.Network_Error, shadowOf(dialog).getMessage());
		// Confirming the network error dialog closes the login screen.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		settle();
		assertTrue(login.isFinishing());
	}

	@Test
	public void loginWithAnEmptyFieldSendsNothing() {
		// An empty field is caught before any request, so the login flag stays unset.
		Login_Screen login = login("ann", "");
		assertEquals("Both Fields are mandatory.", ShadowToast.getTextOfLatestToast());
		assertFalse(new CK_AppPreferences(login).getIslogin());

		// The register button starts Registration.
		login.findViewById(R.id.register_btn).performClick();
		assertEquals(Registration.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void registrationAddsAUserWhoCanLogIn() throws Exception {
		// Six values: name, email, mobile, username, password and confirmation.
		Registration registration = register("Ann B", "ann@mail", "123", "ann", "pw", "pw");
		assertEquals("Register Successful", ShadowToast.getTextOfLatestToast());
		assertTrue(registration.isFinishing());
		// The stub now accepts the new user's login.
		assertTrue(api("api=login&username=ann", "password=pw").contains("\"error\":\"false\""));

		// The same username with other details is refused by the stub, and the screen stays open
		// for another try.
		Registration again = register("Ann C", "c@mail", "456", "ann", "pw2", "pw2");
		assertEquals("Username already exists.", ShadowToast.getTextOfLatestToast());
		assertFalse(again.isFinishing());
	}

	@Test
	public void registrationChecksItsFieldsFirst() throws Exception {
		// Empty mobile number.
		register("Ann B", "ann@mail", "", "ann", "pw", "pw");
		assertEquals("All fields are mandatory.", ShadowToast.getTextOfLatestToast());
		// The confirmation does not match the password.
		Registration registration = register("Ann B", "ann@mail", "123", "ann", "pw", "px");
		assertEquals("Password does not match the confirm password.", ShadowToast.getTextOfLatestToast());
		// The stub has no user ann, so neither invalid form reached it.
		assertTrue(api("api=login&username=ann", "password=pw").contains("\"error\":\"true\""));

		// The login-now button just closes Registration.
		registration.findViewById(R.id.loginow_btn).performClick();
		assertTrue(registration.isFinishing());
	}
}
