/*
 * Runs Login against the backend. Open starts a fresh backend, starts Main with nobody signed in,
 * and returns the Login activity that Main starts. The register test is refused for a taken name
 * and for an empty email, then creates erin and proves she can sign in through Connect. The
 * sign-in test sees Google sign-in and a wrong password fail, then signs dave in and checks the
 * stored auth code, user id, profile blocks and Main's header.
 */
package com.cyvotro.pages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import com.cyvotro.Host;
import com.cyvotro.R;
import com.cyvotro.State;
import com.cyvotro.helpers.Connect;
import com.cyvotro.helpers.Logic;
import com.cyvotro.helpers.Reader;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

	/** With nobody signed in, starting the app opens Login from Main. */
	static Login Open(Main[] main) throws Exception {
		Host.Start_Backend();
		main[0] = Host.Start_Main();
		return Host.Start_Next(main[0]);
	}

	static void Type(Activity page, int id, String text) {
		((EditText) page.findViewById(id)).setText(text);
	}

	/**
	 * Gives the message of the latest alert dialog, where Login shows refusals and errors.
	 */
	static String Shown() {
		return Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	/** A taken username and an empty field are refused with the server's reason; a new user is created, signed in, and can sign in again. */
	@Test
	public void registerRefusesThenCreatesAUser() throws Exception {
		Main[] main = new Main[1];
		Login login = Open(main);
		login.ShowRegisterClick(null);
		Type(login, R.id.subpage_login_register_username, "alice");
		Type(login, R.id.subpage_login_register_password, "erin-pass");
		Type(login, R.id.subpage_login_register_email, "erin@example.com");
		login.RegisterClick(null);
		Host.Settle();
		assertTrue(Shown(), Shown().contains("The username alice is already taken"));

		Type(login, R.id.subpage_login_register_username, "erin");
		Type(login, R.id.subpage_login_register_email, "");
		login.RegisterClick(null);
		Host.Settle();
		assertTrue(Shown(), Shown().contains("Please enter a email"));
		// A refusal leaves Login open, so the next attempt reuses the same fields.
		assertFalse(login.isFinishing());

		Type(login, R.id.subpage_login_register_email, "erin@example.com");
		login.RegisterClick(null);
		Host.Settle();
		// Success finishes Login with RESULT_OK and makes erin the user held in State.
		assertTrue(login.isFinishing());
		assertEquals(Activity.RESULT_OK, Shadows.shadowOf(login).getResultCode());
		assertEquals("erin", State.instance().Username());
		// getString throws if the answer lacks an authcode, so this line fails the test unless
		// erin can sign in with the password she registered.
		new JSONObject(Connect.Login("erin", "erin-pass", false, new String[0])).getString("authcode");
	}

	/** Google finds no account and a wrong password is refused, both staying on Login; the right one stores the sign-in and returns to Main. */
	@Test
	public void signInStoresTheSignInAndReturnsToMain() throws Exception {
		Main[] main = new Main[1];
		Login login = Open(main);
		login.GoogleClick(null);
		Host.Settle();
		// Google sign-in fails with a message and Login stays open for the password attempts.
		assertTrue(Shown(), Shown().startsWith("Google sign-in failed"));

		Type(login, R.id.subpage_login_username, "dave");
		Type(login, R.id.subpage_login_password, "wrong");
		login.LoginClick(null);
		Host.Settle();
		assertTrue(Shown(), Shown().contains("Wrong username or password"));
		assertFalse(login.isFinishing());

		Type(login, R.id.subpage_login_password, "dave-pass");
		login.LoginClick(null);
		Host.Settle();
		assertTrue(login.isFinishing());
		assertEquals(Activity.RESULT_OK, Shadows.shadowOf(login).getResultCode());
		// Reader reads back what the sign-in stored: a 48-character auth code that TokenIsValid
		// accepts, and user id 1004.
		assertEquals(48, Reader.Read_AuthCode(login).length());
		assertTrue(Logic.TokenIsValid(login));
		assertEquals(1004, Reader.Read_UserId(login));
		// dave's profile blocks communication and earning, at their BTYPES positions.
		assertTrue(State.instance().GetBlock(State.BTYPES.bCOMMS) && State.instance().GetBlock(State.BTYPES.bEARNING));
		assertFalse(State.instance().GetBlock(State.BTYPES.bGAMES));

		// Host.Return hands Login's result back to Main, which must then show dave's name and a
		// non-empty messages section.
		Host.Return(login, main[0]);
		assertEquals("dave", ((TextView) main[0].findViewById(R.id.menu_username)).getText().toString());
		assertTrue(Host.Text(main[0].findViewById(R.id.subpage_main_messages)).length() > 0);
	}
}
