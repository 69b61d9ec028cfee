/*
 * Shows the user's support tickets and lets them read one, start a new one or close an open one,
 * using two slide-in panels layered on the ticket list. Every server request goes through
 * parentTasks' Perform_Support with a request type. The listener set in Run_Callbacks routes each
 * result by that type to rendering, a list reload or an error snack. The flags newIsOpen,
 * readIsOpen and canClose record which panel is up and whether closing is allowed;
 * onCreateOptionsMenu reads them, so each change is followed by invalidateOptionsMenu.
 */
package com.cyvotro.pages;

import android.animation.Animator;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Html;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.cyvotro.R;
import com.cyvotro.helpers.Constants;
import com.cyvotro.helpers.Logic;
import com.cyvotro.helpers.Message;
import com.cyvotro.helpers.Navigate;
import com.cyvotro.helpers.Tasks;
import com.cyvotro.templates.BottomPanel;
import com.cyvotro.templates.Page;
import com.cyvotro.templates.TextInput;

import org.json.JSONArray;
import org.json.JSONObject;

public class Support extends Page {
	/**
	 * Both panels are inflated once in Load_SubBodies and added to pageBody. They are shown by
	 * sliding to a translation of zero and hidden by sliding down by the page height.
	 */
	RelativeLayout			readMessageView;
	RelativeLayout			newMessageView;
	ImageView 				extraButton;
	LinearLayout			supportBody;
	JSONArray				supportArray;
	
	/**
	 * Copied from a row's JSON when it is tapped in Show_Tickets. Show_Ticket fills the read panel
	 * header from these, and ticketId is sent with ReadTicket and CloseTicket requests.
	 */
	String ticketSubject = "";
	String ticketCategory = "";
	String ticketLastReply = "";
	String ticketId = "";
	int ticketStatus = 0;
	
	int sortType = 0;
	int newSortType = 0;
	/**
	 * Duration in milliseconds of every panel slide.
	 */
	int animationTime = 250;
	
	/**
	 * The open flags become true only in the open animations' end callbacks and false only in the
	 * close ones, so during a slide the menu and Back still act on the previous state. canClose is
	 * set by Show_Ticket from the ticket status and cleared when a close is confirmed.
	 */
	boolean newIsOpen = false;
	boolean readIsOpen = false;
	boolean canClose = false;
	
    @Override  
    public boolean onCreateOptionsMenu(Menu menu) {  
    	super.onCreateOptionsMenu(menu);
        // Assumes the menu holds create, close and done at positions 0, 1 and 2.
        MenuItem newticket = menu.getItem(0);
        MenuItem close = menu.getItem(1);
        MenuItem done = menu.getItem(2);
        
        // The new-ticket panel wins if both flags are set: only done shows. In the read panel
        // close shows only when canClose is set, and on the list only create shows.
        if (newIsOpen) {
        	newticket.setVisible(false);
        	close.setVisible(false);
        	done.setVisible(true);
        	actionTitle.setText("New Ticket");
        } else if (readIsOpen) {
        	newticket.setVisible(false);
        	done.setVisible(false);
        	
        	if (canClose)
        		close.setVisible(true);
        	else
        		close.setVisible(false);
        	
        	actionTitle.setText("Read Ticket");
        } else {
        	newticket.setVisible(true);
        	close.setVisible(false);
        	done.setVisible(false);
        	actionTitle.setText("Support");
        }
		return true;
    }  
    
    @Override  
    public boolean onOptionsItemSelected(MenuItem item) {
    	// Stays false for the support items and home; only items handed to the base class report
    	// its result.
    	boolean finished = false;

    	if (item.getItemId() == R.id.options_support_create) {
    		Open_NewView();
    	} else if (item.getItemId() == R.id.options_support_close) {
    		// Ignored unless the read panel is open and the loaded ticket allows closing.
    		if (readIsOpen && canClose) {
    			DialogInterface.OnClickListener positive = new DialogInterface.OnClickListener() {
    				@Override
    				public void onClick(DialogInterface dialog, int which) {
    					dialog.dismiss();
    					// The panel slides away and canClose is cleared before the request goes
    					// out, so the close item cannot be used again for this ticket. On success
    					// the listener reloads the list.
    					Close_ReadView();
    					progress.Start(Support.this, "", "Closing Ticket...");
    					canClose = false;
    					parentTasks.new Perform_Support(Support.this, Constants.SupportRequestType.CloseTicket, ticketId).execute();
    				}
	            };
	            DialogInterface.OnClickListener negative = new DialogInterface.OnClickListener() {
	                @Override
	                public void onClick(DialogInterface dialog, int which) {
	                    dialog.dismiss();
	                }
	            };
    			Message.Show_WithListeners(this, "Close Ticket", "Are you sure you want to close this ticket? You will no longer be able to add comments to this conversation if you choose to proceed.", R.drawable.icon_warning, "Yes, Continue", positive, "No, Cancel", negative, null, null);
    		}
    	} else if (item.getItemId() == R.id.options_support_done) {
    		if (newIsOpen) {
				final TextView subject = (TextView) newMessageView.findViewById(R.id.subpage_support_newmessage_subject_edit);
				final TextView message_box = (TextView) newMessageView.findViewById(R.id.subpage_support_newmessage_message_edit);
				final Spinner spinner = (Spinner) newMessageView.findViewById(R.id.subpage_support_newmessage_spinner);
		        
				// Both fields must hold at least one character; otherwise a snack is shown and no
				// dialog opens.
				if (subject.getText().toString().length() < 1) {
			    	Message.Snack(this, pageBody, "Please add a subject before attempting to create a new ticket.", null, 500, false);
			    	return false;
		    	} else if (message_box.getText().toString().length() < 1) {
			    	Message.Snack(this, pageBody, "Please add a message before attempting to create a new ticket.", null, 500, false);
			    	return false;
		    	}
				
    			DialogInterface.OnClickListener positive = new DialogInterface.OnClickListener() {
    				@Override
    				public void onClick(DialogInterface dialog, int which) {
    					progress.Start(Support.this, "", "Creating Ticket...");
    					// Arguments go in the order subject, category, message. The category is
    					// the spinner position mapped through Logic.Support_CategoryFromSelection,
    					// then turned into a string by appending an empty string.
    					parentTasks.new Perform_Support(Support.this, Constants.SupportRequestType.CreateNew, ticketId).execute(subject.getText().toString(), Logic.Support_CategoryFromSelection(spinner.getSelectedItemPosition()) + "", message_box.getText().toString());
    					dialog.dismiss();
    				}
	            };
	            DialogInterface.OnClickListener negative = new DialogInterface.OnClickListener() {
	                @Override
	                public void onClick(DialogInterface dialog, int which) {
	                    dialog.dismiss();
	                }
	            };
	            Message.Show_WithListeners(this, "New Ticket", "Are you sure you want to create this ticket? By proceeding you agree that you DO NOT have another open ticket about the same subject.", R.drawable.icon_warning, "Yes, Continue", positive, "No, Cancel", negative, null, null);
    		}
    	} else if (item.getItemId() == android.R.id.home) {
    		// Back closes an open panel before it ever leaves the page.
    		Back();
    	} else {
    		finished = super.onOptionsItemSelected(item);
    	}
    	
    	return finished;
    }
    
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		//Reset inflater.
        inflater = getLayoutInflater();

        //Re-register task callbacks.
        Run_Callbacks();
		
		//Stop Progress
        progress.Stop();
	}
	
	@Override
	protected void Start() {
		// Page type and sub-page title are set before calling super.Start(). The support layout is
		// inflated only to find its scroll body, and the two panels are then built over pageBody.
		SetPageType(Navigate.PageList.Support);
		SetAsSubPage("Support");
		super.Start();
	
        View body = inflater.inflate(R.layout.subpage_support, null);
        supportBody = (LinearLayout) body.findViewById(R.id.subpage_support_scroll_body);
        
		Load_SubBodies();
	}
	
	@Override
	public void Run_Callbacks() {
		parentTasks.setSupportCompleteListener(new Tasks.SupportListener() {
			@Override
			public void didFinish(Exception e, boolean success, String result, Constants.SupportRequestType type) {
				// An exception from the task outranks success and result. Each branch below either
				// chains another request or stops the progress dialog.
				if (e != null) {
					Message.Snack(Support.this, pageBody, "An error occurred - " + e.getMessage(), null, 500, false);
					progress.Stop();
				} else {
					switch (type) {
						case Tickets:
							if (success) {
								Show_Tickets(result);
							} else {
								Message.Snack(Support.this, pageBody, "There was a problem loading your support tickets - " + result, null, 500, false);
								progress.Stop();
							}
							break;
							
						case ReadTicket:
							if (success) {
								Show_Ticket(result);
							} else {
								Message.Snack(Support.this, pageBody, "There was a problem loading the support ticket - " + result, null, 500, false);
								progress.Stop();
							}
							break;
							
						case CloseTicket:
							if (success) {
								try {
									// The close response must be JSON with a message field. The
									// list is then reloaded with id "0", and the progress dialog
									// stays up until Show_Tickets stops it.
									Message.Snack(Support.this, pageBody, new JSONObject(result).getString("message"), null, 500, false);
									parentTasks.new Perform_Support(Support.this, Constants.SupportRequestType.Tickets, "0").execute();
								} catch (Exception e1) {
									Message.Snack(Support.this, pageBody, "There was a problem reading your close response: " + e1.getMessage(), null, 500, false);
									progress.Stop();
								}
							} else {
								Message.Snack(Support.this, pageBody, "There was a problem closing your ticket - " + result, null, 500, false);
								progress.Stop();
							}
							break;
							
						case CreateNew:
							if (success) {
								try {
									// The new panel slides away before the list reload, which
									// again leaves stopping the progress dialog to Show_Tickets.
									Log.d("DSM", "Create New Result: " + result);
									Message.Snack(Support.this, pageBody, new JSONObject(result).getString("message"), null, 500, false);
									Close_NewView();
									parentTasks.new Perform_Support(Support.this, Constants.SupportRequestType.Tickets, "0").execute();
								} catch (Exception ee) {
									Log.d("DSM", "Create New Error: " + ee.getMessage());
									Message.Snack(Support.this, pageBody, "There was a problem reading your CT response: " + ee.getMessage() , null, 500, false);
									progress.Stop();
								}
							} else {
								Message.Snack(Support.this, pageBody, "There was a problem creating your ticket - " + result, null, 500, false);
								progress.Stop();
							}
							break;
							
						// Any other request type only stops the progress dialog.
						default:
							progress.Stop();	
					}
				}
			}
		});
	}
	
	@Override
	public void Run_FirstRunLogic() {
		try {
			progress.Start(this, "", "Loading Support...");
	        // This first load sends an empty id, while Refresh and the reloads after a close or
	        // create send "0".
	        parentTasks.new Perform_Support(Support.this, Constants.SupportRequestType.Tickets, "").execute();
		} catch (Exception e) {
			// If starting the request throws, a message is shown and the page finishes.
			Message.Show(this, "CyvoTro", "There was a problem loading this page. Please notify an administrator of this issue.", -1);
			finish();
		}
	}
	
	void Load_SubBodies() {
		try {
			// Both panels are appended after pageBody's existing children. The close calls below
			// end with GONE and alpha 0, so they start hidden.
			readMessageView =  (RelativeLayout) inflater.inflate(R.layout.subpage_support_readmessage, null);
			newMessageView =  (RelativeLayout) inflater.inflate(R.layout.subpage_support_newmessage, null);
			pageBody.addView(readMessageView);
			pageBody.addView(newMessageView);
		
			Spinner spinner = (Spinner) newMessageView.findViewById(R.id.subpage_support_newmessage_spinner);
			// Spinner positions follow the entries of Logic.Support_CategoryList; the done handler
			// maps the selected position back to a category value.
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.spinner_item, Logic.Support_CategoryList());
	        spinner.setAdapter(adapter);
	        spinner.setVisibility(View.VISIBLE);
	        spinner.setSelection(0);
	        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
	        	@Override
	        	public void onItemSelected(AdapterView<?> adapter, View selectedView, int position, long id) {

	        	}

	        	@Override
	        	public void onNothingSelected(AdapterView<?> parent) { 
	            
	        	}
	        });
	        
	        Close_NewView();
	        Close_ReadView();
	        swipeRefresh.Enable();
		} catch (Exception e) {
			Log.d("DSM", "SubBodies Error: " + e.getMessage());
		}
	}
	
	public void Refresh(View v) {
		// Reloads only while the list is showing; with either panel open it does nothing.
		if (!newIsOpen && !readIsOpen) {
			progress.Start(this, "", "Loading Support...");
			parentTasks.new Perform_Support(Support.this, Constants.SupportRequestType.Tickets, "0").execute();
		}
	}
	
	@Override
	public void Back() {
		if (newIsOpen)
			Close_NewView();
		else if (readIsOpen)
			Close_ReadView();
		else
			finish();
    }
	
	void Load_Tickets() {
		progress.Start(this, "", "Loading Tickets...");	
    	parentTasks.new Perform_Support(Support.this, Constants.SupportRequestType.Tickets, "").execute();
	}
	
	void Show_Tickets(String result) {
		try {
        	// A fresh vertical container is built for each response and added to swipeRefresh; its
        	// width copies pageBody's layout width.
        	LinearLayout littleBody = new LinearLayout(this);
        	littleBody.setLayoutParams(new LinearLayout.LayoutParams(pageBody.getLayoutParams().width, LinearLayout.LayoutParams.WRAP_CONTENT));
        	littleBody.setOrientation(LinearLayout.VERTICAL);
        	
        	final JSONArray ticketsArray = new JSONObject(result).getJSONArray("tickets");
        	
        	for (int i = 0; i < ticketsArray.length(); ++i) {
        		final JSONObject ticketObject = ticketsArray.getJSONObject(i);
        		final int index = i;
        		
        		final RelativeLayout ticket = (RelativeLayout) inflater.inflate(R.layout.subpage_support_item, null);
        		// Each row's view id is its index in the tickets array.
        		ticket.setId(i);
        		ticket.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The tap stores this row's fields in the shared ticket fields, opens the
						// read panel, then requests that ticket's messages by id. Any JSON error
						// is caught and ends the handler at that point.
						try {
							ticketSubject = ticketObject.getString("subject");
							ticketCategory = Logic.Support_CategoryFromInt(ticketObject.getInt("category"));
							ticketLastReply = ticketObject.getString("last_reply_date");
							ticketId = ticketObject.getString("id");
							ticketStatus = ticketObject.getInt("status");
							
							Open_ReadView(index);
							
							progress.Start(Support.this, "", "Loading Ticket...");
							parentTasks.new Perform_Support(Support.this, Constants.SupportRequestType.ReadTicket, ticketId).execute();
						} catch (Exception e) { }
					}
				});
        		
        		final ImageView icon = (ImageView) ticket.findViewById(R.id.subpage_support_item_icon);
        		final TextView title = (TextView) ticket.findViewById(R.id.subpage_support_item_title);
    			final TextView status = (TextView) ticket.findViewById(R.id.subpage_support_item_status);
    			final TextView lastreply = (TextView) ticket.findViewById(R.id.subpage_support_item_lastreply);
        		
        		// Icon, title, status text and last-reply text all come from this ticket's JSON.
        		icon.setBackground(Logic.Support_ImageFromStatus(this, ticketObject.getInt("status")));
	            title.setText(ticketObject.getString("subject"));
	            status.setText("Status: " + Logic.Support_StatusFromInt(ticketObject.getInt("status")));
	            // Every "T" in the date string becomes a space, such as the date/time separator in
	            // an ISO-style value.
	            lastreply.setText("Last Reply: " + ticketObject.getString("last_reply_date").replace("T", " "));
	            
	            littleBody.addView(ticket);
        	}
        	
        	// The list is added and refresh re-enabled before the progress dialog is stopped.
        	swipeRefresh.Add(littleBody);
        	swipeRefresh.Enable();
        	swipeRefresh.setBackgroundColor(getResources().getColor(R.color.color_highlight_blue));
        	
        	progress.Stop();
        } catch (Exception e) {
        	// Any parse failure is logged and the progress dialog is stopped without adding the
        	// new container.
        	Log.d("DSM", "Support Tickets Error: " + e.getMessage());
        	progress.Stop();
        }
	}
	
	void Show_Ticket(String result) {
		try {
        	final JSONArray messagesArray = new JSONObject(result).getJSONArray("messages");
        	// The header comes from the fields stored when the row was tapped, not from this
        	// response.
        	final TextView subject = (TextView) readMessageView.findViewById(R.id.subpage_support_readmessage_subject);
			final TextView category = (TextView) readMessageView.findViewById(R.id.subpage_support_readmessage_category);
			final TextView lastreply = (TextView) readMessageView.findViewById(R.id.subpage_support_readmessage_lastreply);
			subject.setText("'" + ticketSubject + "'");
			category.setText("Category: " + ticketCategory);
			lastreply.setText("Last Reply: " + ticketLastReply.replace("T", " "));
			
        	final LinearLayout scrollBody = (LinearLayout) readMessageView.findViewById(R.id.subpage_support_readmessage_scroll_body);
        	// Cleared first so a previously opened ticket's messages do not remain.
        	scrollBody.removeAllViews();
        	for (int i = 0; i < messagesArray.length(); ++i) {
        		final JSONObject item = messagesArray.getJSONObject(i);
        		final RelativeLayout itemLayout = (RelativeLayout) inflater.inflate(R.layout.subpage_support_ticket_item, null);
        		final TextView username = (TextView) itemLayout.findViewById(R.id.subpage_support_readmessage_item_username);
        		final TextView date = (TextView) itemLayout.findViewById(R.id.subpage_support_readmessage_item_date);
        		final WebView web = (WebView) itemLayout.findViewById(R.id.subpage_support_readmessage_item_web);
        		
        		username.setText(item.getString("username"));
        		date.setText(item.getString("message_date").replace("T", " "));
        		
        		// Html.fromHtml(...).toString() turns the message markup into plain text with
        		// entities decoded; that text is then loaded into the WebView as HTML.
        		final String message = Html.fromHtml("<div style='font=arial;'>" + item.getString("message") + "</div>").toString();
        		// A fully transparent background lets the item layout show through the WebView.
        		web.setBackgroundColor(0x00000000);
        		web.getSettings().setGeolocationEnabled(false);
        		web.getSettings().setUserAgentString(Constants.client_useragent);
        		web.setFocusableInTouchMode(false);
        		web.setFocusable(false);
        		// Returning true from shouldOverrideUrlLoading keeps the WebView from loading any
        		// link that is tapped.
        		web.setWebViewClient(new WebViewClient() {
        			@Override
        		    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        		        return true;
        		    }
        		});
        		web.loadData(message, "text/html; charset=UTF-8", null);
        		
        		scrollBody.addView(itemLayout);
        	}
        	
        	// Any status other than 5 shows the bottom panel and allows closing; status 5 hides
        	// the panel and disallows it. The menu is rebuilt so the close item matches canClose.
        	if (ticketStatus != 5) {
        		final BottomPanel b = (BottomPanel) readMessageView.findViewById(R.id.bottompanel);
    			b.setVisibility(View.VISIBLE);
    			b.setAlpha(1.0F);
    			canClose = true;
        	} else {
        		readMessageView.findViewById(R.id.bottompanel).setVisibility(View.GONE);
        		canClose = false;
        	}
    		
        	invalidateOptionsMenu();
        	progress.Stop();
        } catch (Exception e) {
        	Log.d("DSM", "Read Ticket Error: " + e.getMessage());
			progress.Stop();
        }
	}
	
	void Open_NewView() {
		// Made visible and opaque before sliding up. The form is reset so each new ticket starts
		// empty with the first category selected.
		newMessageView.setVisibility(View.VISIBLE);
		newMessageView.setAlpha(1.0F);
		final TextView subject = (TextView) newMessageView.findViewById(R.id.subpage_support_newmessage_subject_edit);
		final TextView message_box = (TextView) newMessageView.findViewById(R.id.subpage_support_newmessage_message_edit);
		final Spinner spinner = (Spinner) newMessageView.findViewById(R.id.subpage_support_newmessage_spinner);
		subject.setText("");
		message_box.setText("");
		spinner.setSelection(0);
		
		newMessageView.animate().translationY(0.0F).setDuration(animationTime).setListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationCancel(Animator animation) {
				
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				// Set only when the slide ends, so the done item appears after the animation.
				newIsOpen = true;
				invalidateOptionsMenu();
			}

			@Override
			public void onAnimationRepeat(Animator animation) {
				
			}

			@Override
			public void onAnimationStart(Animator animation) {
				
			}
		});
	}
	
	void Close_NewView() {
		// Slides down by the current page height; the flag, visibility, alpha and keyboard are
		// reset only when the slide ends.
		newMessageView.animate().translationY(pageBody.getHeight()).setDuration(animationTime).setListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationCancel(Animator animation) {
				
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				newIsOpen = false;
				newMessageView.setVisibility(View.GONE);
				newMessageView.setAlpha(0.0F);
				final TextInput input1 = (TextInput) newMessageView.findViewById(R.id.subpage_support_newmessage_subject_edit);
				final TextInput input2 = (TextInput) newMessageView.findViewById(R.id.subpage_support_newmessage_message_edit);
				// Each keyboard hide is tried on its own, so a failure on the subject field still
				// lets the message field be tried.
				try {
					Logic.Hide_Keyboard(Support.this, input1);
				} catch (Exception e) { }
				try {
					Logic.Hide_Keyboard(Support.this, input2);
				} catch (Exception e) { }
				
				invalidateOptionsMenu();
			}

			@Override
			public void onAnimationRepeat(Animator animation) {
				
			}

			@Override
			public void onAnimationStart(Animator animation) {

			}
		});
	}
	
	void Open_ReadView(int which) {
		// Made visible and opaque before sliding up.
		readMessageView.setVisibility(View.VISIBLE);
		readMessageView.setAlpha(1.0F);
		
		final TextView subject = (TextView) readMessageView.findViewById(R.id.subpage_support_readmessage_subject);
		final TextView category = (TextView) readMessageView.findViewById(R.id.subpage_support_readmessage_category);
		final TextView lastreply = (TextView) readMessageView.findViewById(R.id.subpage_support_readmessage_lastreply);
		// Header fields are cleared so the previous ticket's text does not show while the new one
		// loads; Show_Ticket fills them.
		subject.setText("");
		category.setText("");
		lastreply.setText("");
		
		readMessageView.animate().translationY(0.0F).setDuration(animationTime).setListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationCancel(Animator animation) {
				
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				// Set only when the slide ends; the close item still waits for Show_Ticket to set
				// canClose.
				readIsOpen = true;
				invalidateOptionsMenu();
			}

			@Override
			public void onAnimationRepeat(Animator animation) {
				
			}

			@Override
			public void onAnimationStart(Animator animation) {
				
			}
		});
	}
	
	void Close_ReadView() {
		// Slides down by the page height, then clears the flag, hides the panel and rebuilds the
		// menu when the slide ends.
		readMessageView.animate().translationY(pageBody.getHeight()).setDuration(animationTime).setListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationCancel(Animator animation) {
				
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				readIsOpen = false;
				readMessageView.setVisibility(View.GONE);
				readMessageView.setAlpha(0.0F);
				invalidateOptionsMenu();
			}

			@Override
			public void onAnimationRepeat(Animator animation) {
				
			}

			@Override
			public void onAnimationStart(Animator animation) {
				
			}
		});
	}
}
