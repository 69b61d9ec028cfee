/*
 * Builds the invite screen, lets the user type or pick email addresses, and sends them with a
 * message through a Tasks invite request. Start inflates the layout and shows the referral
 * bonuses. The options menu routes to Action_Contacts, which fills the email field from the device
 * contacts, or to Action_Send, which splits that field and starts Perform_Invite. The reply comes
 * back through the listener set in Run_Callbacks, which reads the JSON and shows one dialog for
 * success, warnings or failure. progress is started in Action_Send and stopped in that listener.
 */
package com.cyvotro.pages;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvotro.R;
import com.cyvotro.helpers.Logic;
import com.cyvotro.helpers.Message;
import com.cyvotro.helpers.Navigate;
import com.cyvotro.helpers.Reader;
import com.cyvotro.helpers.Tasks;
import com.cyvotro.templates.Page;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Invite extends Page
{
	boolean didFirstRun = false;
	public boolean isLoggedIn = false;

	@Override protected void Start()
	{
		SetPageType(Navigate.PageList.Invite);
		SetAsSubPage("Invite Friends");
		super.Start();

		// Any failure while building the layout shows the message and closes the page; the finally
		// block stops progress whether or not loading succeeded.
		try
		{
			Load_Invite();
		}
		catch(Exception error)
		{
			Message.Show(this, "CyvoTro", "There was a problem loading this page. Please notify administrator of this issue.", -1);
			finish();
		}
		finally
		{
			progress.Stop();
		}
	}

	@Override public void Run_Callbacks()
	{
		// Registers the invite reply handler on the shared parentTasks; it is registered here and
		// again from onActivityResult.
		parentTasks.setInviteCompleteListener(new Tasks.InviteListener()
		{
			@Override public void didFinish(Exception error, boolean gotSuccessResponse, String response)
			{
				progress.Stop();

				// Only a success response is parsed; a body that is not valid JSON lands in the
				// catch, which shows the raw response text instead.
				if(gotSuccessResponse) try
				{
					JSONObject JSON_RESPONSE = new JSONObject(response);

					if(JSON_RESPONSE.has("Message") && JSON_RESPONSE.getString("Message").equals("Success")) // -- sent successfully
					{
						if(JSON_RESPONSE.has("Warnings")) // -- sent successfully, but with warnings
						{
							JSONArray WARNINGS = JSON_RESPONSE.getJSONArray("Warnings");
							// The array text is stripped of brackets and quotes, so ["a is
							// invalid","b"] becomes a is invalid,b; any bracket or quote inside a
							// warning's own text is removed too.
							String finalWarnings = WARNINGS.toString();

							finalWarnings = finalWarnings.replace("[", "");
							finalWarnings = finalWarnings.replace("]", "");
							finalWarnings = finalWarnings.replace("\"", "");
							finalWarnings = Logic.EncodeEmojis(finalWarnings);

							Message.Show(Invite.this, "Send Invite", finalWarnings, -1);
						}
						else // -- sent successfully (everything)
						{
							Message.Show(Invite.this, "Send Invite", "Your invite was sent successfully.", -1);
						}
					}
					else // -- failed to send
					{
						Message.Show(Invite.this, "Send Invite", "There was an error sending your invite: " + response, -1);
					}
				}
				catch(Exception jsonError)
				{
					Message.Show(Invite.this, "Send Invite", response, -1);
				}
				else
				{
					Message.Show(Invite.this, "Send Invite", "There was a problem sending your invite: " + response, -1);
				}
			}
		});
	}
	/**
	 * Ignores the request and result codes; it only refreshes inflater, re-registers the invite
	 * listener and stops any running progress.
	 */
	@Override protected void onActivityResult(int requestCode, int resultCode, Intent dataBack)
	{
		inflater = getLayoutInflater();

		Run_Callbacks();
		progress.Stop();
	}


	@Override public boolean onOptionsItemSelected(MenuItem item)
	{
		// An exception from either action is reported as handled (true), so super is not consulted
		// for that item.
		boolean isHandled = false;

		try
		{
			switch(item.getItemId())
			{
				case R.id.options_invite_contacts:
					Action_Contacts();
					break;

				case R.id.options_invite_done:
					Action_Send();
					break;

				default:
					isHandled = super.onOptionsItemSelected(item);
					break;
			}
		}
		catch(Exception error)
		{
			isHandled = true;
		}

		return isHandled;
	}


	void Load_Invite()
	{
		// Inflated with no parent and then added to pageBody, which is why the subtitle views are
		// found through pageBody afterwards.
		RelativeLayout REL = (RelativeLayout)inflater.inflate(R.layout.subpage_invite, null);
		pageBody.addView(REL);

		TextView REF_REG_BONUS = (TextView)pageBody.findViewById(R.id.subpage_invite_subtitle_1);
		TextView REF_EARN_BONUS = (TextView)pageBody.findViewById(R.id.subpage_invite_subtitle_2);

		REF_REG_BONUS.setText("Referral Register Bonus: $" + Reader.Read_ReferralRegisterBonus(getApplicationContext()));
		REF_EARN_BONUS.setText("Referral Earnings Bonus: $" + Reader.Read_ReferralEarningsBonus(getApplicationContext()));
	}

	public void Action_Send()
	{
		TextView MESSAGE = (TextView)pageBody.findViewById(R.id.subpage_invite_message_edit);
		TextView EMAIL = (TextView)pageBody.findViewById(R.id.subpage_invite_email_edit);

		if(EMAIL.getText().length() > 0)
		{
			String[] EMAIL_SPLIT = EMAIL.getText().toString().split(",");

			if(EMAIL_SPLIT.length > 1) // -- multiple emails to send to
			{
				progress.Start(Invite.this, "", "Sending Invite...");
				parentTasks.new Perform_Invite(this, MESSAGE.getText().toString()).execute(EMAIL_SPLIT);
			}
			else // -- single email to send to
			{
				progress.Start(Invite.this, "", "Sending Invite...");
				parentTasks.new Perform_Invite(this, MESSAGE.getText().toString()).execute(EMAIL.getText().toString());
			}
		}
		else
		{
			Message.Snack(this, pageBody, "Please add at least 1 email address before attempting to send.", null, 1, false);
		}
	}

	public void Action_Contacts()
	{
		try
		{
			// Without the grant this call only requests READ_CONTACTS under request code 9005 and
			// shows no list; the picker opens on a later tap once the permission is held.
			if(ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED)
			{
				ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_CONTACTS}, 9005);
			}
			else // -- permission already granted
			{
				ContentResolver cr = getContentResolver();
				// A null projection returns every column, so data1, display_name and data4 can be
				// read by name below.
				Cursor c = cr.query(ContactsContract.CommonDataKinds.Email.CONTENT_URI, null, null, null, null);

				// All three arrays are sized to the row count and filled in cursor order at index
				// count, so entry i of finalArray and emailArray come from the same row.
				final String[] emailArray = new String[c.getCount()];
				final String[] finalArray = new String[c.getCount()];
				String[] nameArray = new String[c.getCount()];

				int count = 0;

				while (c.moveToNext())
				{
					try
					{
						emailArray[count] = c.getString(c.getColumnIndexOrThrow("data1"));
						nameArray[count] = c.getString(c.getColumnIndexOrThrow("display_name"));

						// A null display_name makes equals throw here, which sends the row to the
						// catch; a name equal to the address is dropped so the row shows the
						// address alone, otherwise it shows Name - address.
						if (!nameArray[count].equals("null") && !nameArray[count].equals(emailArray[count]))
						{
							finalArray[count] = nameArray[count] + " - " + emailArray[count];
						}
						else
						{
							finalArray[count] = emailArray[count];
						}

						count++;
					}
					catch(Exception nameError) // -- fall back to the "data4" column for the name
					{
						// String.valueOf turns a null data4 into the text null, which the check
						// below treats as no name; an exception inside this catch leaves the loop
						// and reaches the outer catch.
						emailArray[count] = c.getString(c.getColumnIndexOrThrow("data1"));
						nameArray[count] = String.valueOf(c.getString(c.getColumnIndexOrThrow("data4")));

						if (!nameArray[count].equals("null") && !nameArray[count].equals(emailArray[count]))
						{
							finalArray[count] = nameArray[count] + " - " + emailArray[count];
						}
						else
						{
							finalArray[count] = emailArray[count];
						}

						count++;
					}
				}
				c.close();

				// All entries start unchecked. Ticking appends the address to the email field and
				// unticking takes it out again.
				final boolean[] _selections = new boolean[emailArray.length];

				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle("Choose people to invite");
				builder.setMultiChoiceItems(finalArray, _selections, new DialogInterface.OnMultiChoiceClickListener()
				{
					@Override public void onClick(DialogInterface dialog, int which, boolean isChecked)
					{
						// The field is looked up on each click and its text edited directly, so
						// addresses typed by hand stay alongside picked ones.
						EditText eEdit = (EditText) findViewById(R.id.subpage_invite_email_edit);
						Editable current = eEdit.getText();

						if(!isChecked)
						{
							List<String> kept = new ArrayList<String>();
							// Every trimmed entry equal to the address is removed and the rest
							// rejoined with ", ", so a, b, a with a unticked becomes b.
							for(String email : current.toString().split(",")) if(!email.trim().equals(emailArray[which])) kept.add(email.trim());
							eEdit.setText(TextUtils.join(", ", kept));
						}
						else if(current.toString().length() > 0)
						{
							// A non-empty field gets the address after a comma and space; an empty
							// one is set to the address alone.
							eEdit.setText(current.toString() + ", " + emailArray[which]);
						}
						else
						{
							eEdit.setText(emailArray[which]);
						}
					}
				});
				builder.setPositiveButton("Done", new DialogInterface.OnClickListener()
				{
					@Override public void onClick(DialogInterface dialog, int which)
					{
						dialog.dismiss();
					}
				});

				AlertDialog alert = builder.create();
				alert.show();
			}
		}
		catch(Exception error)
		{
			progress.Stop();
			Message.Show(this, "Contacts", "There was a problem loading your contacts: " + error.getMessage(), -1);
		}
	}
}
