package com.cyvotro.pages;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.cyvotro.R;
import com.cyvotro.State;
import com.cyvotro.helpers.Constants;
import com.cyvotro.helpers.Logic;
import com.cyvotro.helpers.Message;
import com.cyvotro.helpers.Navigate;
import com.cyvotro.helpers.Security;
import com.cyvotro.helpers.Tasks;
import com.cyvotro.helpers.Writer;
import com.cyvotro.templates.Page;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import org.json.JSONObject;

/**
 * Signs the user in with a username and password or a Google account, or registers a new
 * account and signs it in. A sign-in stores the auth code, the token and the profile, then
 * returns RESULT_OK to the page that opened this one.
 */
public class Login extends Page {

	LinearLayout loginForm, registerForm;
	EditText username, password;
	CheckBox remember;
	EditText registerUsername, registerPassword, registerEmail, registerReferrer;

	@Override
	protected void Start()
	{
		SetPageType(Navigate.PageList.Login);
		SetAsSubPage("Log In");

		super.Start();
	}

	@Override
	public void Run_Callbacks()
	{
		parentTasks.setLoginCompleteListener(new Tasks.LoginListener() {
			@Override
			public void didFinish(Exception ex, boolean success, String result) {
				if(success) {
					Sign_In(result);
				}
				else {
					progress.Stop();
					Message.Show(Login.this, "Log In", "There was a problem logging you in: " + ex.getMessage(), -1);
				}
			}
		});

		parentTasks.setSocialLoginCompleteListener(new Tasks.SocialLoginListener() {
			@Override
			public void didFinish(Exception ex, boolean success, String result) {
				if(success) {
					Sign_In(result);
				}
				else {
					progress.Stop();
					Message.Show(Login.this, "Log In", "Google sign-in failed. Please try again or log in with your username and password.", -1);
				}
			}
		});

		parentTasks.setTokenCompleteListener(new Tasks.TokenListener() {
			@Override
			public void didFinish(Exception ex, boolean success, String result) {
				try {
					if(!success) throw new Exception("no token");

					Writer.Write_Token(getApplicationContext(), new JSONObject(result).getString("token"));

					parentTasks.new Perform_Profile(getApplicationContext()).execute();
				}
				catch(Exception e) {
					progress.Stop();
					Message.Show(Login.this, "Log In", "There was a problem signing you in. Please try your request again later.", -1);
				}
			}
		});

		// The sign-in is complete with the token; a profile that fails to load now is fetched
		// again by State's timer.
		parentTasks.setProfileCompleteListener(new Tasks.ProfileListener() {
			@Override
			public void didFinish(Exception ex, boolean success, String result) {
				if(success)
					State.instance().Set_Profile(result);

				progress.Stop();
				setResult(RESULT_OK);
				finish();
			}
		});

		parentTasks.setRegisterCompleteListener(new Tasks.RegisterListener() {
			@Override
			public void didFinish(Exception ex, boolean success, Object[] result) {
				// The new account is signed in with the auth code the answer holds. Connect throws
				// when the server refuses, with the server's reason as the message.
				if(success) {
					Sign_In((String) result[1]);
				}
				else {
					progress.Stop();
					Message.Show(Login.this, "Register", "There was a problem creating your account: " + ex.getMessage(), -1);
				}
			}
		});
	}

	@Override
	public void Run_FirstRunLogic()
	{
		try {
			inflater.inflate(R.layout.subpage_login, pageBody);

			loginForm = (LinearLayout) findViewById(R.id.subpage_login_form);
			registerForm = (LinearLayout) findViewById(R.id.subpage_login_register);
			username = (EditText) findViewById(R.id.subpage_login_username);
			password = (EditText) findViewById(R.id.subpage_login_password);
			remember = (CheckBox) findViewById(R.id.subpage_login_remember);

			registerUsername = (EditText) findViewById(R.id.subpage_login_register_username);
			registerPassword = (EditText) findViewById(R.id.subpage_login_register_password);
			registerEmail = (EditText) findViewById(R.id.subpage_login_register_email);
			registerReferrer = (EditText) findViewById(R.id.subpage_login_register_referrer);
		}
		catch(Exception ex) {
			Message.Show(this, "CyvoTro", "There was a problem loading this page: " + ex.getMessage(), -1);
		}
	}

	/**
	 * The default Back returns resultCode_OK, which is no sign-in. From the register form Back
	 * returns to the log in form; from the log in form it leaves the app, as Exit does.
	 */
	@Override
	public void Back()
	{
		if(registerForm != null && registerForm.getVisibility() == View.VISIBLE)
			ShowLoginClick(null);
		else
			Navigate.Exit(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		inflater = getLayoutInflater();
		Run_Callbacks();

		progress.Stop();

		// Exit from a page opened here (the options' FAQ) leaves the app.
		if(resultCode == Constants.resultCode_Exit)
			Navigate.Exit(this);
	}

	public void LoginClick(View view)
	{
		progress.Start(this, "", "Logging In...");
		parentTasks.new Perform_Login(getApplicationContext(), true).execute(username.getText().toString(), password.getText().toString());
	}

	/**
	 * Sends the signed-in Google account to the server; with no account there is nothing to send.
	 */
	public void GoogleClick(View view)
	{
		GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(this);

		if(account == null) {
			Message.Show(this, "Log In", "Google sign-in failed: there is no Google account signed in on this device. Please log in with your username and password.", -1);
			return;
		}

		Writer.Write_GoogleApiToken(getApplicationContext(), account.getIdToken());
		progress.Start(this, "", "Logging In...");
		parentTasks.new Perform_SocialLogin(getApplicationContext()).execute(account.getIdToken(), account.getEmail());
	}

	/**
	 * The form's username, password, email and referrer, then this device's serial, advertiser
	 * id and app version.
	 */
	public void RegisterClick(View view)
	{
		progress.Start(this, "", "Creating Your Account...");
		parentTasks.new Perform_Register(getApplicationContext()).execute(
				registerUsername.getText().toString(), registerPassword.getText().toString(),
				registerEmail.getText().toString(), registerReferrer.getText().toString(),
				Security.Device_Serial(getApplicationContext()), Security.Advertiser_ID(getApplicationContext()),
				Security.App_Version(getApplicationContext()));
	}

	public void ShowRegisterClick(View view)
	{
		loginForm.setVisibility(View.GONE);
		registerForm.setVisibility(View.VISIBLE);
	}

	public void ShowLoginClick(View view)
	{
		registerForm.setVisibility(View.GONE);
		loginForm.setVisibility(View.VISIBLE);
	}

	/**
	 * Stores the auth code the server answered with and the remember-me choice, then exchanges
	 * the code for a token.
	 */
	void Sign_In(String result)
	{
		try {
			Writer.Write_AuthCode(getApplicationContext(), new JSONObject(result).getString("authcode"));
			if(!Logic.AuthcodeIsValid(getApplicationContext())) throw new Exception("no valid auth code");

			Writer.Write_Boolean(getApplicationContext(), Constants.storage_settings_autologin, remember.isChecked());
			parentTasks.new Perform_Tokenize(getApplicationContext()).execute();
		}
		catch(Exception ex) {
			progress.Stop();
			Message.Show(this, "Log In", "There was a problem signing you in. Please try your request again later.", -1);
		}
	}
}
