/*
 * Runs a messages screen with three views: a list of received messages, an overlay for reading one
 * message and replying, and an overlay for writing a new message to checked friends. Start
 * inflates the list area and both overlays. Run_FirstRunLogic requests the friends list and the
 * first batch of messages. Run_Callbacks registers listeners that route each message response by
 * the isDeletingMsg, isReadingMsg and isSendingMsg flags, and treat any other response as a
 * message list. The overlays slide on and off screen by vertical translation. The flags
 * readIsOpen, newIsOpen and isDeleting decide which menu items show, what Back and the home button
 * close, and what the bottom panel's send button does.
 */
package com.cyvotro.pages;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.AppCompatCheckBox;
import android.text.Html;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.cyvotro.R;
import com.cyvotro.State;
import com.cyvotro.helpers.Constants;
import com.cyvotro.helpers.Logic;
import com.cyvotro.helpers.Message;
import com.cyvotro.helpers.Navigate;
import com.cyvotro.helpers.Tasks;
import com.cyvotro.helpers.UI;
import com.cyvotro.templates.BottomPanel;
import com.cyvotro.templates.Page;
import com.cyvotro.templates.TextInput;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Messages extends Page
{
    /**
     * The two overlays are inflated once in Load_SubBodies and kept in pageBody for the life of
     * the page. Methods look up their child views by id each time they need them.
     */
    RelativeLayout readMessageView, newMessageView;
    /**
     * The three dialog fields are never assigned here; Action_Sort builds its own local dialog.
     */
    AlertDialog readDialog, sendDialog, replyDialog;

    Spinner sortSpinner;
    LinearLayout messagesBody;
    /**
     * friendsArray stays null until a friends response parses, so Show_ReadMessage and
     * Create_NewFriendsList both test for null. messagesArray is replaced on each rendered list,
     * and list rows carry their index into it as a tag.
     */
    JSONArray friendsArray = null, messagesArray;

    public boolean isLoggedIn = false;
    /**
     * isDeletingMsg, isReadingMsg and isSendingMsg mark which request is pending so the shared
     * message listener knows how to read the reply. The listener tests them in that order, so only
     * the first flag that is set gets handled. shouldRefreshFromRead is set when an unread message
     * is opened, so that closing the read overlay reloads the list.
     */
    boolean isReadingMsg = false, isSendingMsg = false, isDeletingMsg = false, spinnerFirstTimeSet = false,
            readIsOpen = false, newIsOpen = false, isDeleting = false, isSelectAll = false,
            newFriendsListPreLoad = false, shouldRefreshFromRead = false;
    /**
     * sortType holds the 0 to 5 position in the sort choices and newSortType holds the 0 to 3
     * position in the recipient filter. sendToUserId is the reply target. watchingMessageFromArray
     * is the messagesArray index of the message being read.
     */
    int readingMsgId = 0, sendToUserId = 0, sortType = 0, newSortType = 0, watchingMessageFromArray = 0;
    /**
     * sortBy and orderDir are sent with every Perform_Messages request. The defaults are date and
     * descending, which matches sortType 0, so the first load needs no selection.
     */
    String originalMessage = "", sortBy = Constants.MSG_SortBy_Date, orderDir = Constants.CONN_OrderBy_Desc, previousTitle = "";

    /**
     * The limit argument passed to every Perform_Messages request, whether it is a first load, a
     * sort, a refresh or a reload after reading.
     */
    int limit = 30;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        inflater = getLayoutInflater();
        Run_Callbacks();
        progress.Stop();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // The super call supplies the menu. The five items are then taken by position (sort, send,
        // delete, select all, done), so the menu resource must keep that order.
        super.onCreateOptionsMenu(menu);

        MenuItem sort = menu.getItem(0);
        MenuItem send = menu.getItem(1);
        MenuItem delete = menu.getItem(2);
        MenuItem selectall = menu.getItem(3);
        MenuItem done = menu.getItem(4);

        // Delete mode is checked first, so it wins even if an overlay is also flagged open. In
        // that mode only select all and done are shown.
        if (isDeleting) {
            sort.setVisible(false);
            send.setVisible(false);
            delete.setVisible(false);
            selectall.setVisible(true);
            done.setVisible(true);

            actionTitle.setText("Messages");
        }
        else if (newIsOpen) {
            sort.setVisible(false);
            send.setVisible(false);
            delete.setVisible(false);
            selectall.setVisible(false);
            done.setVisible(false);

            actionTitle.setText("New Message");
        }
        else if (readIsOpen) {
            sort.setVisible(false);
            send.setVisible(false);
            delete.setVisible(false);
            selectall.setVisible(false);
            done.setVisible(false);

            actionTitle.setText("Read Message");
        }
        else {
            // The plain list state is the only branch that shows sort, send and delete.
            sort.setVisible(true);
            send.setVisible(true);
            delete.setVisible(true);
            selectall.setVisible(false);
            done.setVisible(false);

            actionTitle.setText("Messages");
            actionTitle.setTextIsSelectable(false);
            actionTitle.setFreezesText(false);
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        boolean result = false;

        // Send opens the compose overlay with refresh false, so it reuses the recipient rows built
        // by the last friends response. Show_NewMessage starts and stops its own progress dialog.
        if (item.getItemId() == R.id.options_msg_send) {
            progress.Start(this, "", "Please Wait...");
            Show_NewMessage(false);
        }
        else if (item.getItemId() == R.id.options_msg_delete) {
            Show_Delete();
        }
        else if (item.getItemId() == R.id.options_msg_done) {
            Action_Delete();
        }
        else if (item.getItemId() == R.id.options_msg_sort) {
            Action_Sort();
        }
        else if (item.getItemId() == R.id.options_msg_selectall) {
            // One menu item toggles between checking and unchecking every row. isSelectAll records
            // which of the two ran last.
            if (!isSelectAll)
                Action_DeleteSelectAll();
            else
                Action_DeleteUnSelectAll();
        }
        else if (item.getItemId() == android.R.id.home) {
            // Home closes the compose overlay first, then the read overlay, then delete mode, and
            // only finishes the activity when none of these is active. Back uses the same order
            // except that it tests the read overlay before the compose overlay.
            if (newIsOpen)
                closeNewView();
            else if (readIsOpen)
                closeReadView();
            else if (isDeleting)
                Hide_Delete();
            else
                finish();
        }
        else
            result  = super.onOptionsItemSelected(item);

        return result;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Returns true without changing items. Visibility is set in onCreateOptionsMenu, which
        // each invalidateOptionsMenu call on this page runs again.
        return true;
    }

    @Override
    protected void Start()
    {
        // The page type and sub-page title are set before super.Start, and the loading dialog is
        // started after it.
        SetPageType(Navigate.PageList.Messages);
        SetAsSubPage("Messages");
        super.Start();
        progress.Start(Messages.this, "", "Loading Messages...");

        // The sub-page layout supplies messagesBody and sortSpinner by id. Load_SubBodies then
        // inflates the two overlays and adds them to pageBody.
        RelativeLayout rel = (RelativeLayout)inflater.inflate(R.layout.subpage_messages, null);
        messagesBody = (LinearLayout)rel.findViewById(R.id.subpage_messages_scroll_body);
        sortSpinner = (Spinner)rel.findViewById(R.id.subpage_messages_spinner);

        Load_SubBodies();
    }

    @Override
    public void Run_Callbacks()
    {
        // MESSAGES

        parentTasks.setMessageCompleteListener(new Tasks.MessageListener() {
            @Override
            public void didFinish(Exception e, boolean success, String response)
            {
                if (success)
                {
                    // After a successful delete, the page leaves delete mode and Refresh reloads
                    // the list with the current sortBy and orderDir.
                    if (isDeletingMsg) {
                        isDeletingMsg = false;
                        progress.Stop();
                        Hide_Delete();
                        Refresh();
                    }
                    else if (isReadingMsg) {
                        isReadingMsg = false;
                        Show_ReadMessage(response);
                    }
                    else if (isSendingMsg) {
                        progress.Stop();
                        isSendingMsg = false;

                        // A send response is JSON with an optional "message" and an optional
                        // "error". Both are checked, so a response carrying both shows a toast and
                        // an alert. Any success message clears both the reply input and the
                        // compose input.
                        try {
                            JSONObject r = new JSONObject(response);
                            if (r.has("message"))
                            {
                                Message.Show_Toast(Messages.this, Logic.CamelCaseString(r.getString("message")));

                                TextInput msgRead = (TextInput) readMessageView.findViewById(R.id.bottompanel_edit);
                                msgRead.setText("");
                                TextInput msgNew = (TextInput) newMessageView.findViewById(R.id.bottompanel_edit);
                                msgNew.setText("");
                            }
                            if (r.has("error")) {
                                Message.Show(Messages.this, "CyvoTro", r.getString("error").toUpperCase(), -1);
                            }
                        }
                        catch (Exception ex) {
                            Message.Show(Messages.this, "CyvoTro", "There was a problem sending your message: " + ex.getMessage(), -1);
                        }
                    }
                    else
                        Show_Messages(response);
                }
                else
                {
                    // On failure all three flags are cleared, so the next response is not read as
                    // an answer to the failed request.
                    isDeletingMsg = isReadingMsg = isSendingMsg = false;
                    progress.Stop();
                    Message.Show(Messages.this, "CyvoTro", "There was a problem loading your messages. Please try your request again later.", -1);
                }
            }
        });

        // FRIENDS

        parentTasks.setFriendsCompleteListener(new Tasks.FriendsListener() {
            @Override
            public void didFinish(Exception e, boolean success, String response) {
                if (success) {
                    try {
                        // Each successful friends response replaces friendsArray and rebuilds the
                        // compose recipient list. That rebuild also stops the progress dialog.
                        friendsArray = new JSONArray(response);
                        Create_NewFriendsList();
                    }
                    catch (Exception ee) {
                        progress.Stop();
                        Message.Show(Messages.this, "CyvoTro", "There was a problem loading your friends list. Actions that use this list will be unavailable.", -1);
                    }
                }
                else {
                    progress.Stop();
                    Message.Show(Messages.this, "CyvoTro", "There was a problem loading your friends list. Actions that use this list will be unavailable.", -1);
                }
            }
        });
    }

    @Override
    public void Run_FirstRunLogic() {
        try
        {
            progress.Start(Messages.this, "", "Loading Messages...");
            // The friends and messages requests are started together, and their responses can
            // arrive in either order. Either response stops the single progress dialog, and
            // Show_ReadMessage copes with friendsArray still being null by hiding the reply panel.
            parentTasks.new Perform_Friends(Messages.this).execute();
            parentTasks.new Perform_Messages(Messages.this, false, limit, sortBy, orderDir).execute("");
        }
        catch (Exception e)
        {
            Message.Show(this, "CyvoTro", "There was a problem loading this page. Please notify administrator of this issue.", -1);
            finish();
        }
    }

    /**
     * Fills sortSpinner with six choices whose positions match the sortType mapping in the
     * listener and in Action_Sort. Changing the order of the list means changing both mappings.
     */
    void Load_SortSpinner() {
        try
        {
            List<String> list = new ArrayList<>();
            list.add("Sort By Date (Newest)");
            list.add("Sort By Date (Oldest)");
            list.add("Sort By Username (A-Z)");
            list.add("Sort By Username (Z-A)");
            list.add("Sort By Subject (A-Z)");
            list.add("Sort By Subject (Z-A)");
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(Messages.this, R.layout.spinner_item, list);
            sortSpinner.setAdapter(adapter);
            sortSpinner.setVisibility(View.VISIBLE);
            sortSpinner.setSelection(0);
            sortSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
                {
                    try
                    {
                        // The guard skips the callback that setSelection(0) triggers, because
                        // sortType already starts at 0. Picking the current sort again also sends
                        // no request.
                        if (sortType != position)
                        {
                            sortType = position;
                            messagesBody.removeAllViews();
                            progress.Start(Messages.this, "", "Sorting...");

                            // The mapping is: 0 date descending, 1 date ascending, 2 username
                            // ascending, 3 username descending, 4 subject ascending, 5 subject
                            // descending.
                            if (sortType == 0) {
                                sortBy = Constants.MSG_SortBy_Date;
                                orderDir = Constants.CONN_OrderBy_Desc;
                            }
                            else if (sortType == 1) {
                                sortBy = Constants.MSG_SortBy_Date;
                                orderDir = Constants.CONN_OrderBy_Asc;
                            }
                            else if (sortType == 2) {
                                sortBy = Constants.MSG_SortBy_Username;
                                orderDir = Constants.CONN_OrderBy_Asc;
                            }
                            else if (sortType == 3) {
                                sortBy = Constants.MSG_SortBy_Username;
                                orderDir = Constants.CONN_OrderBy_Desc;
                            }
                            else if (sortType == 4) {
                                sortBy = Constants.MSG_SortBy_Subject;
                                orderDir = Constants.CONN_OrderBy_Asc;
                            }
                            else if (sortType == 5) {
                                sortBy = Constants.MSG_SortBy_Subject;
                                orderDir = Constants.CONN_OrderBy_Desc;
                            }

                            // No flag is set before this request, so the listener treats the
                            // response as a list and calls Show_Messages.
                            parentTasks.new Perform_Messages(getApplicationContext(), false, limit, sortBy, orderDir).execute("");
                        }
                    }
                    catch (Exception errr)
                    {
                        // Sort Errors
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
        }
        catch (Exception e)
        {
            Log.d("DSM", "Set Spinner Error: " + e.getMessage());
        }
    }

    void Load_SubBodies()
    {
        try
        {
            // Both overlays are inflated without a parent and attached to pageBody at the end of
            // this method.
            readMessageView = (RelativeLayout) inflater.inflate(R.layout.subpage_messages_readmessage, null);
            newMessageView = (RelativeLayout) inflater.inflate(R.layout.subpage_messages_newmessage, null);

            // 'New Message' Screen Views
            final ImageView icon = (ImageView) newMessageView.findViewById(R.id.subpage_messages_newmessage_icon);
            // The compose header shows the current user's avatar. Integer.parseInt throws if
            // UserId is not numeric, and the outer catch then skips the rest of this setup.
            parentTasks.new Perform_GetImg(Messages.this, icon).execute(Logic.AvatarURLFromUserId(Integer.parseInt(State.instance().UserId())));

            final Spinner spinner = (Spinner) newMessageView.findViewById(R.id.subpage_messages_newmessage_spinner);
            List<String> list = new ArrayList<>();
            list.add("All");
            list.add("Friends");
            list.add("Referrer");
            list.add("Referral");
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(Messages.this, R.layout.spinner_item, list);
            spinner.setAdapter(adapter);
            spinner.setVisibility(View.VISIBLE);
            spinner.setSelection(0);
            // Filter positions 0 to 3 (All, Friends, Referrer, Referral) become newSortType.
            // Create_NewFriendsList maps them to the friend "type" values: all, 0, 1 and 2.
            spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
                {
                    try
                    {
                        // As with the sort spinner, the initial setSelection(0) matches
                        // newSortType 0 and does not rebuild the list.
                        if (newSortType != position)
                        {
                            newSortType = position;
                            progress.Start(Messages.this, "Sorting Friends", spinner.getSelectedItem().toString());
                            Create_NewFriendsList();
                        }
                    }
                    catch (Exception errr)
                    {
                        // Sort Errors
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });

            TextView from = (TextView) newMessageView.findViewById(R.id.subpage_messages_newmessage_from);
            TextInput subjectInput = (TextInput) newMessageView.findViewById(R.id.subpage_messages_newmessage_subject_edit);

            from.setText("From: " + State.instance().Username());
            subjectInput.setText("");

            // 'Bottom Panels'

            TextInput msg = (TextInput) readMessageView.findViewById(R.id.bottompanel_edit);
            // Both overlays include a bottom panel whose input has the same id, which is why each
            // lookup goes through its own overlay.
            TextInput msg2 = (TextInput) newMessageView.findViewById(R.id.bottompanel_edit);
            msg.setText("");
            msg2.setText("");

            // Closing both overlays before they are added slides them below the screen, so the
            // page opens on the list. shouldRefreshFromRead is still false here, so no reload
            // starts.
            closeReadView();
            closeNewView();

            pageBody.addView(readMessageView);
            pageBody.addView(newMessageView);
        }
        catch (Exception err)
        {
            Log.d("DSM", err.getMessage());
        }
    }

    @Override
    public void Refresh() {

        try
        {
            // While composing, a refresh only reloads friends, and the friends listener rebuilds
            // the recipient list. Otherwise it leaves delete mode, closes the read overlay and
            // reloads messages.
            if (newIsOpen)
            {
                parentTasks.new Perform_Friends(Messages.this).execute();
                progress.Start(Messages.this, "", "Refreshing Content...");
            }
            else
            {
                if (isDeleting)
                    Hide_Delete();
                if (readIsOpen)
                    closeReadView();
                progress.Start(Messages.this, "", "Loading Messages...");
                parentTasks.new Perform_Messages(Messages.this, false, limit, sortBy, orderDir).execute("");
            }

            invalidateOptionsMenu();
        }
        catch (Exception err) {

    }
    }

    @Override
    public void Back()
    {
        try
        {
            // Hide Keyboards

            TextInput t1 = (TextInput) readMessageView.findViewById(R.id.bottompanel_edit);
            // The reply input, the compose input and the compose subject are each checked, and the
            // keyboard is hidden only for the one that has focus.
            TextInput t2 = (TextInput) newMessageView.findViewById(R.id.bottompanel_edit);
            TextInput t3 = (TextInput) newMessageView.findViewById(R.id.subpage_messages_newmessage_subject_edit);

            if (t1.isFocused()) {
                try { UI.Hide_Keyboard(Messages.this, t1); }
                catch (Exception err) {}
            }
            if (t2.isFocused()) {
                try { UI.Hide_Keyboard(Messages.this, t2); }
                catch (Exception err) {}
            }
            if (t3.isFocused()) {
                try { UI.Hide_Keyboard(Messages.this, t3); }
                catch (Exception err) {}
            }
        }
        catch (Exception err) {}

        try
        {
            // The read overlay is closed before the compose overlay, then delete mode ends, and
            // the activity finishes only when none of these applies.
            if (readIsOpen)
                closeReadView();
            else if (newIsOpen)
                closeNewView();
            else if (isDeleting)
                Hide_Delete();
            else
                finish();
        }
        catch (Exception err)
        {
            Log.d("DSM", "Messages Back Error: " + err.getMessage());
        }
    }

    void openNewView()
    {
        try
        {
            // This toggles: calling it while the overlay is open closes it instead.
            if (newIsOpen)
                closeNewView();
            else
            {
                // Full alpha plus translationY 0 slide the overlay back into place, and
                // bringToFront puts it above the list and the other overlay.
                newMessageView.setAlpha((float)1.0);
                newMessageView.animate().translationY(0);
                newMessageView.bringToFront();
                newIsOpen = true;
            }
        }
        catch (Exception err) {}
    }
    void closeNewView()
    {
        try
        {
            // Moving the overlay down by the screen height in pixels puts it just past the bottom
            // edge. Setting newIsOpen to false and invalidating the menu brings back the list's
            // menu items.
            newMessageView.animate().translationY(getResources().getDisplayMetrics().heightPixels);
            newIsOpen = false;
            invalidateOptionsMenu();
        }
        catch (Exception err) {}
    }

    void openReadView()
    {
        try
        {
            // Unlike openNewView, this does nothing when the read overlay is already open.
            if (!readIsOpen)
            {
                readMessageView.setAlpha((float)1.0);
                readMessageView.animate().translationY(0);
                readMessageView.bringToFront();
                readIsOpen = true;
            }
        }
        catch (Exception err) {}
    }
    void closeReadView()
    {
        try
        {
            readMessageView.animate().translationY(getResources().getDisplayMetrics().heightPixels);
            readIsOpen = false;
            invalidateOptionsMenu();

            // The flag is set only when an unread message was opened. Reloading then lets the list
            // show the message's new read state, and clearing the flag first means later closes do
            // not reload again.
            if (shouldRefreshFromRead)
            {
                shouldRefreshFromRead = false;
                progress.Start(Messages.this, "", "Loading Messages...");
                parentTasks.new Perform_Messages(Messages.this, false, limit, sortBy, orderDir).execute("");
            }
        }
        catch (Exception err) {}
    }

    @Override
    public void BottomPanel_Click(View view)
    {
        try
        {
            // The bottom panel's send button sends a new message while composing, a reply while
            // reading, and otherwise falls back to the base page. Any exception also falls back to
            // the base page.
            if (newIsOpen)
                Action_SendNew();
            else if (readIsOpen)
                Action_SendReply();
            else
                super.BottomPanel_Click(view);
        }
        catch (Exception ex)
        {
            super.BottomPanel_Click(view);
        }
    }

    void Show_Messages(String result)
    {
        try
        {
            // Clear Window Focus

            final LinearLayout littleBody = new LinearLayout(this); // This is used for UI.EmptyArray, returns a layout
            // A new container is built on each render with pageBody's layout width and height. The
            // rows go into it, and it is handed to swipeRefresh. Show_Delete, Hide_Delete,
            // Action_Delete and the select-all methods walk swipeRefresh.GetContent() children as
            // these rows.
            littleBody.setLayoutParams(new LinearLayout.LayoutParams(pageBody.getLayoutParams().width, pageBody.getLayoutParams().height));
            littleBody.setOrientation(LinearLayout.VERTICAL);

            // Keyboards are hidden for all three inputs, whatever has focus, because a reload can
            // follow a send or a close.
            try{UI.Hide_Keyboard(Messages.this, (TextInput) readMessageView.findViewById(R.id.bottompanel_edit));} catch(Exception err){}
            try{UI.Hide_Keyboard(Messages.this, (TextInput) newMessageView.findViewById(R.id.bottompanel_edit));} catch(Exception err){}
            try{UI.Hide_Keyboard(Messages.this, (TextInput) newMessageView.findViewById(R.id.subpage_messages_newmessage_subject_edit));} catch(Exception err){}

            // A response that is not a JSON array throws to the outer catch, which shows the
            // empty-state notice in messagesBody.
            messagesArray = new JSONArray(result);

            if (messagesArray.length() > 0)
            {
                try
                {
                    messagesBody.removeAllViews();
                }
                catch (Exception up) {}

                try
                {
                    for (int i = 0; i < messagesArray.length(); i++)
                    {
                        final JSONObject message = messagesArray.getJSONObject(i);

                        RelativeLayout item = (RelativeLayout) inflater.inflate(R.layout.subpage_messages_item, null);

                        // These four reads throw when a field is missing and end the loop in the
                        // catch below. Rows already built stay in littleBody, and the empty-state
                        // notice is added after them.
                        final String details_oauth_url = message.getString("details_oauth_url");
                        final String avatar_oauth_url = message.getString("from_user_profile_url");
                        final String id = message.getString("id");
                        final boolean readStatus = message.getBoolean("read_status");

                        final TextView title = (TextView) item.findViewById(R.id.subpage_messages_item_title);
                        final ImageView icon = (ImageView) item.findViewById(R.id.subpage_messages_item_icon);
                        final TextView desc = (TextView) item.findViewById(R.id.subpage_messages_item_desc);
                        final TextView date = (TextView) item.findViewById(R.id.subpage_messages_item_date);
                        final ImageView flag = (ImageView) item.findViewById(R.id.subpage_messages_item_flag);
                        final ImageView delete = (ImageView) item.findViewById(R.id.subpage_messages_item_delete);

                        // The row and its delete icon carry the message's index in messagesArray.
                        // Action_Delete uses it to find the message id, and a click copies it into
                        // watchingMessageFromArray.
                        item.setTag(i);
                        delete.setTag(i);

                        try
                        {
                            // Unread messages get the highlight colour and a visible flag. Read
                            // messages keep the layout's defaults.
                            if (!readStatus) {
                                title.setTextColor(getResources().getColor(R.color.color_highlight_lightblue));
                                flag.setVisibility(View.VISIBLE);
                            }

                            title.setText(message.getString("subject"));
                            desc.setText(Html.fromHtml(" <b>From</b>: " + message.getString("from_username")));
                            date.setText(Html.fromHtml("<b>Date</b>: " + message.getString("date")));

                            // The avatar is fetched by sender_id. A failure anywhere in this block
                            // leaves the row partly filled, but the row is still added.
                            parentTasks.new Perform_GetImg(Messages.this, icon).execute(Logic.AvatarURLFromUserId(message.getInt("sender_id")));
                        }
                        catch (Exception e) {}

                        item.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v)
                            {
                                // Rows open a message only in the plain list state. In delete mode
                                // a tap toggles the row's checkbox, and while an overlay is open a
                                // tap does nothing.
                                if (!isDeleting && !readIsOpen && !newIsOpen)
                                {
                                    try
                                    {
                                        isReadingMsg = true;
                                        // Reading an already-read message needs no reload
                                        // afterwards, so the flag stays true only when read_status
                                        // is false.
                                        shouldRefreshFromRead = true;
                                        if (readStatus)
                                            shouldRefreshFromRead = false;
                                        readingMsgId = message.getInt("id");
                                        progress.Start(Messages.this, "", "Please Wait...");
                                        watchingMessageFromArray = (int) v.getTag();
                                        // isReadingMsg, set above, makes the listener pass this
                                        // detail response to Show_ReadMessage.
                                        parentTasks.new Perform_MessagesRead(Messages.this, message.getString("details_oauth_url")).execute();
                                    }
                                    catch (Exception ex)
                                    {

                                    }
                                }
                                else if (isDeleting)
                                {
                                    AppCompatCheckBox checkbox = (AppCompatCheckBox) item.findViewById(R.id.subpage_messages_item_checkbox);
                                    checkbox.toggle();
                                }
                            }
                        });

                        littleBody.addView(item);
                    }

                    swipeRefresh.Add(littleBody);
                }
                catch (Exception noo)
                {
                    Log.d("DSM", "Messages Error: " + noo.getMessage());
                    UI.Add_EmptyArray(Messages.this, inflater, littleBody, "You have no messages to show at this time.");
                    swipeRefresh.Add(littleBody);
                }
            }
            else
            {
                UI.Add_EmptyArray(Messages.this, inflater, littleBody, "You have no messages to show at this time.");
                swipeRefresh.Add(littleBody);
            }
            progress.Stop();
            // This runs after every render, because matching a notification against messages needs
            // a fresh messagesArray.
            Action_CheckNotif();
        }
        catch (Exception e)
        {
            try
            {
                messagesBody.removeAllViews();
            }
            catch (Exception f){}

            UI.Add_EmptyArray(Messages.this, inflater, messagesBody, "You have no messages to show at this time.");
            progress.Stop();
        }

        invalidateOptionsMenu();
    }
    void Show_ReadMessage(String result)
    {
        try
        {
            // If delete mode or an overlay became active while the request was pending, the
            // response is dropped, but the progress dialog is still stopped below.
            if (!isDeleting && !readIsOpen && !newIsOpen) {

                JSONObject message = new JSONObject(result);

                if (message.length() > 0)
                {
                    TextInput msg = (TextInput) readMessageView.findViewById(R.id.bottompanel_edit);
                    msg.setText("");

                    ImageView icon = (ImageView) readMessageView.findViewById(R.id.subpage_messages_readmessage_icon);
                    final TextView from = (TextView) readMessageView.findViewById(R.id.subpage_messages_readmessage_from);
                    final TextView date = (TextView) readMessageView.findViewById(R.id.subpage_messages_readmessage_date);
                    final TextView subject = (TextView) readMessageView.findViewById(R.id.subpage_messages_readmessage_subject);
                    final WebView webview = (WebView) readMessageView.findViewById(R.id.subpage_messages_readmessage_webview);

                    from.setText(message.getString("from"));
                    date.setText(message.getString("date"));
                    // The subject is shown wrapped in single quotes, and Action_SendReply strips
                    // them again. For example, 'Hello' becomes Hello and is sent as "Re: Hello".
                    subject.setText("'" + message.getString("subject") + "'");

                    // The body goes through Logic.DecodeEmojis and is loaded as UTF-8 HTML with no
                    // base URL.
                    webview.loadDataWithBaseURL(null, Logic.DecodeEmojis(message.getString("message")), "text/html", "UTF-8", null);

                    // The sender id comes from the list entry at watchingMessageFromArray, not
                    // from the detail response, so that index must still point at the clicked row.
                    // It becomes the reply target and the source of the avatar.
                    JSONObject sender = messagesArray.getJSONObject(watchingMessageFromArray);
                    sendToUserId = sender.getInt("sender_id");
                    parentTasks.new Perform_GetImg(Messages.this, icon).execute(Logic.AvatarURLFromUserId(sender.getInt("sender_id")));

                    // Check If User is In Friend List, otherwise hide bottom block

                    boolean found = false;
                    // The reply panel is shown only if the sender's username exactly matches a
                    // friend's username. With friendsArray still null, the loop does not run and
                    // the panel stays hidden.
                    for (int i = 0; friendsArray != null && i < friendsArray.length(); i++) {
                        JSONObject friend = friendsArray.getJSONObject(i);
                        if (friend.getString("username").equals(message.getString("from"))) {
                            found = true;
                            break;
                        }
                    }

                    BottomPanel b = (BottomPanel)readMessageView.findViewById(R.id.bottompanel);
                    if (found)
                        b.setVisibility(View.VISIBLE);
                    else
                        b.setVisibility(View.GONE);

                    // The compose overlay is closed before the read overlay opens, so only one
                    // overlay is on screen.
                    closeNewView();
                    openReadView();
                }
                else
                {
                    Message.Show(Messages.this, "CyvoTro", "There was a problem reading this message: no content return from server", -1);
                }
            }
        }
        catch (Exception e) {
            closeReadView();
            Message.Show(Messages.this, "CyvoTro", "There was a problem reading this message: " + e.getMessage(), -1);
        }

        progress.Stop();
        invalidateOptionsMenu();
    }
    void Show_NewMessage(boolean refresh)
    {
        try
        {
            progress.Start(Messages.this, "", "Please Wait...");
            // The recipient filter and the send panel are made visible every time the compose
            // overlay opens.
            newMessageView.findViewById(R.id.subpage_messages_newmessage_spinner).setVisibility(View.VISIBLE);
            BottomPanel bp = (BottomPanel)newMessageView.findViewById(R.id.bottompanel);
            bp.setVisibility(View.VISIBLE);

            // When refresh is true, recipient rows are rebuilt from the stored friendsArray. When
            // false, the rows from the last build are kept along with their checked states.
            if (refresh)
                Create_NewFriendsList();

            openNewView();
            // Closing the read overlay here can also start a list reload, if an unread message was
            // just read.
            closeReadView();
            invalidateOptionsMenu();
            progress.Stop();
        }
        catch (Exception err)
        {
            Log.d("DSM", "Show New Message Error: " + err.getMessage());

            closeReadView();
            closeNewView();
            progress.Stop();
        }
    }

    void Show_Delete()
    {
        try
        {
            if (isDeleting)
                Hide_Delete();
            else
            {
                // Delete mode starts only when the last list had at least one message. Each row's
                // avatar is made invisible, which keeps its space, and an unchecked checkbox is
                // shown in its place.
                if (messagesArray.length() >= 1)
                {
                    isDeleting = true;

                    for (int i = 0; i < swipeRefresh.GetContent().getChildCount(); i++) {
                        RelativeLayout message = (RelativeLayout) swipeRefresh.GetContent().getChildAt(i);

                        ImageView icon = (ImageView) message.findViewById(R.id.subpage_messages_item_icon);
                        AppCompatCheckBox checkbox = (AppCompatCheckBox) message.findViewById(R.id.subpage_messages_item_checkbox);

                        icon.setVisibility(View.INVISIBLE);
                        checkbox.setVisibility(View.VISIBLE);
                        checkbox.setChecked(false);
                    }

                    // The sort spinner is hidden while deleting and shown again by Hide_Delete.
                    sortSpinner.setVisibility(View.GONE);

                    closeNewView();
                    closeReadView();

                    invalidateOptionsMenu();
                }
            }
        }
        catch (Exception err)
        {
            Log.d("DSM", "Show Delete error: " + err.getMessage());
        }
    }
    void Hide_Delete()
    {
        try
        {
            // This reverses Show_Delete on every row: the avatar comes back and the checkbox is
            // removed from layout with GONE. Checked states are not read here.
            for (int i = 0; i < swipeRefresh.GetContent().getChildCount(); i++)
            {
                RelativeLayout message = (RelativeLayout) swipeRefresh.GetContent().getChildAt(i);

                ImageView icon = (ImageView) message.findViewById(R.id.subpage_messages_item_icon);
                AppCompatCheckBox checkbox = (AppCompatCheckBox) message.findViewById(R.id.subpage_messages_item_checkbox);

                icon.setVisibility(View.VISIBLE);
                checkbox.setVisibility(View.GONE);
            }

            isDeleting = false;
            sortSpinner.setVisibility(View.VISIBLE);
        }
        catch (Exception err) {}

        invalidateOptionsMenu();
    }

    void Action_SendNew()
    {
        try
        {
            final TextInput subject = (TextInput) newMessageView.findViewById(R.id.subpage_messages_newmessage_subject_edit);
            final TextInput msg = (TextInput) newMessageView.findViewById(R.id.bottompanel_edit);

            // Input is checked in a fixed order: subject first, then message, then at least one
            // checked recipient. Each failure shows its own snackbar and sends nothing.
            if (subject.getText().toString().length() > 0) {
                if (msg.getText().toString().length() > 0) {
                    final LinearLayout list = (LinearLayout) newMessageView.findViewById(R.id.subpage_messages_newmessage_scrollbody);

                    final List<Integer> sendToIds = new ArrayList<>();

                    for (int i = 0; i < list.getChildCount(); i++)
                    {
                        final RelativeLayout child = (RelativeLayout) list.getChildAt(i);
                        final AppCompatCheckBox checkBox = (AppCompatCheckBox) child.findViewById(R.id.subpage_messages_new_userlist_checkbox);

                        if (checkBox.isChecked()) {
                            // Each recipient row's tag is the friend's user_id, set in
                            // Create_NewFriendsList. A row whose tag was never set fails the int
                            // cast and falls into the error dialog below.
                            final int id = (int) child.getTag();
                            sendToIds.add(id);
                        }
                    }

                    if (!sendToIds.isEmpty())
                    {
                        final int ids[] = new int[sendToIds.size()];
                        for (int i = 0; i < sendToIds.size(); i++)
                            ids[i] = sendToIds.get(i);

                        progress.Start(Messages.this, "", "Sending Message...");
                        // isSendingMsg routes the response to the send branch of the listener,
                        // which shows the server's message or error.
                        isSendingMsg = true;
                        parentTasks.new Perform_MessagesSend(Messages.this, subject.getText().toString(), msg.getText().toString(), ids).execute();
                    }
                    else
                        Message.Snack(Messages.this, page, "Please add at least one friend to send this message to.", null, 0, false);
                }
                else
                    Message.Snack(Messages.this, page, "Please add a message before attempting to send.", null, 0, false);
            }
            else
                Message.Snack(Messages.this, page, "Please add a subject before attempting to send your message.", null, 0, false);
        }
        catch (Exception err)
        {
            Message.Show(Messages.this, "CyvoTro", "There was a problem sending your message: " + err.getMessage() + ". Please try your request again later.", -1);
        }
    }
    void Action_SendReply()
    {
        try
        {
            final TextInput msg = (TextInput) readMessageView.findViewById(R.id.bottompanel_edit);
            final TextView subject = (TextView) readMessageView.findViewById(R.id.subpage_messages_readmessage_subject);

            // The regex removes one quote at the start and one at the end. The quotes were added
            // by Show_ReadMessage, so the reply subject is built from the original subject.
            String s = subject.getText().toString().replaceAll("^'|'$", "");

            if (msg.getText().toString().length() > 0) {
                progress.Start(Messages.this, "", "Sending Reply...");
                isSendingMsg = true;

                Logic.Hide_Keyboard(Messages.this, msg);

                // A reply always has exactly one recipient: the sender recorded when the message
                // was opened.
                int ids[] = new int[1];
                ids[0] = sendToUserId;

                parentTasks.new Perform_MessagesSend(Messages.this, "Re: " + s, msg.getText().toString(), ids).execute();
            }
            else
                Message.Snack(Messages.this, page, "Please add a message before attempting to send.", null, 0, false);
        }
        catch (Exception err)
        {
            // Reply Errors
        }
    }

    /**
     * Offers the same six sort choices in a single-choice dialog, with the current sortType
     * pre-checked. The leading spaces in the labels only affect how they are displayed.
     */
    void Action_Sort()
    {
        try
        {
            List<String> list = new ArrayList<>();
            list.add("  Sort By Date (Newest)");
            list.add("  Sort By Date (Oldest)");
            list.add("  Sort By Username (A-Z)");
            list.add("  Sort By Username (Z-A)");
            list.add("  Sort By Subject (A-Z)");
            list.add("  Sort By Subject (Z-A)");

            ListAdapter adapter = new ArrayAdapter<>(this, R.layout.subpage_messages_spinner_item, list);

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("")
                    .setSingleChoiceItems(adapter, sortType, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();

                            // Choosing the current sort just closes the dialog. Any other choice
                            // clears messagesBody and requests the list again, using the same
                            // position-to-sort mapping as the spinner.
                            if (sortType != i)
                            {
                                messagesBody.removeAllViews();
                                progress.Start(Messages.this, "", "Sorting...");
                                sortType = i;

                                if (sortType == 0) {
                                    sortBy = Constants.MSG_SortBy_Date;
                                    orderDir = Constants.CONN_OrderBy_Desc;
                                }
                                else if (sortType == 1) {
                                    sortBy = Constants.MSG_SortBy_Date;
                                    orderDir = Constants.CONN_OrderBy_Asc;
                                }
                                else if (sortType == 2) {
                                    sortBy = Constants.MSG_SortBy_Username;
                                    orderDir = Constants.CONN_OrderBy_Asc;
                                }
                                else if (sortType == 3) {
                                    sortBy = Constants.MSG_SortBy_Username;
                                    orderDir = Constants.CONN_OrderBy_Desc;
                                }
                                else if (sortType == 4) {
                                    sortBy = Constants.MSG_SortBy_Subject;
                                    orderDir = Constants.CONN_OrderBy_Asc;
                                }
                                else if (sortType == 5) {
                                    sortBy = Constants.MSG_SortBy_Subject;
                                    orderDir = Constants.CONN_OrderBy_Desc;
                                }

                                // No flag is set, so the response is rendered by Show_Messages
                                // like any list.
                                parentTasks.new Perform_Messages(getApplicationContext(), false, limit, sortBy, orderDir).execute("");
                            }
                        }
                    })
                    .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {}
                    });

            AlertDialog dialog = builder.create();
            dialog.show();
        }
        catch (Exception err)
        {
            Log.d("DSM", "Sort Error: " + err.getMessage());
        }
    }
    void Action_Delete()
    {
        try
        {
            final List<Integer> sendToIds = new ArrayList<>();

            // Checked rows are mapped back to message ids through their index tags. For example,
            // checked rows tagged 0, 2 and 5 send the "id" values of messagesArray entries 0, 2
            // and 5, with the plural progress text.
            for (int i = 0; i < swipeRefresh.GetContent().getChildCount(); i++)
            {
                final RelativeLayout item = (RelativeLayout) swipeRefresh.GetContent().getChildAt(i);
                final AppCompatCheckBox checkbox = (AppCompatCheckBox) item.findViewById(R.id.subpage_messages_item_checkbox);

                if (checkbox.isChecked()) {

                    final JSONObject message = messagesArray.getJSONObject ((int)item.getTag());
                    final int id = message.getInt("id");

                    sendToIds.add(id);
                }
            }

            // If no row is checked, delete mode simply ends and no request is sent.
            if (!sendToIds.isEmpty())
            {
                final int ids[] = new int[sendToIds.size()];
                for (int i = 0; i < sendToIds.size(); i++)
                    ids[i] = sendToIds.get(i);

                if (ids.length == 1)
                    progress.Start(Messages.this, "", "Deleting Message...");
                else
                    progress.Start(Messages.this, "", "Deleting Messages...");

                // isDeletingMsg makes the listener leave delete mode and refresh once the server
                // confirms the delete.
                isDeletingMsg = true;
                parentTasks.new Perform_MessagesDelete(Messages.this, ids).execute();
            }
            else
                Hide_Delete();
        }
        catch (Exception err)
        {
            Message.Snack(Messages.this, pageBody, "There was an error: " + err.getMessage(), null, 0, false);
        }
    }
    void Action_DeleteSelectAll()
    {
        // Checks every row's checkbox. isSelectAll then makes the next tap on the same menu item
        // uncheck them all.
        for (int i = 0; i < swipeRefresh.GetContent().getChildCount(); i++)
        {
            final RelativeLayout item = (RelativeLayout) swipeRefresh.GetContent().getChildAt(i);
            final AppCompatCheckBox checkbox = (AppCompatCheckBox) item.findViewById(R.id.subpage_messages_item_checkbox);

            checkbox.setChecked(true);
        }

        isSelectAll = true;
    }
    void Action_DeleteUnSelectAll()
    {
        // Unchecks every row and resets isSelectAll, so the next tap on the menu item checks them
        // all again.
        for (int i = 0; i < swipeRefresh.GetContent().getChildCount(); i++)
        {
            final RelativeLayout item = (RelativeLayout) swipeRefresh.GetContent().getChildAt(i);
            final AppCompatCheckBox checkbox = (AppCompatCheckBox) item.findViewById(R.id.subpage_messages_item_checkbox);

            checkbox.setChecked(false);
        }

        isSelectAll = false;
    }

    void Action_CheckNotif()
    {
        try
        {
            // When this extra is true, the compose overlay opens after the list renders, and false
            // is written to parentIntent under the same key.
            boolean newMsgBool = getIntent().getBooleanExtra("348vnx8310101c", false);
            if (newMsgBool) {
                parentIntent.putExtra("348vnx8310101c", false);
                Show_NewMessage(false);
            }

            // This extra is read from parentIntent and set back to false there, so one
            // notification is handled once, not on every later list render.
            boolean notifMsgBool = parentIntent.getBooleanExtra("5554857vnngss", false);

            if (notifMsgBool)
            {
                parentIntent.putExtra("5554857vnngss", false);

                boolean found = false;
                int foundId = -1, foundWatch = -1;
                String foundDetails = "";

                // The sender's username sits between "from " and the next comma
                String msg = parentIntent.getStringExtra("0vnc837xghsd");
                // For example, "x from user1, y" becomes "user1, y" and then "user1". Text with no
                // comma after the name makes indexOf return -1, and substring then throws into the
                // catch, which only logs.
                String submsg = msg.substring(msg.indexOf("from ") + 5);
                submsg = submsg.substring(0, submsg.indexOf(","));

                // The first unread message from that username, in the current sort order, is
                // opened. A message that was already read does not match.
                for (int i = 0; i < messagesArray.length(); i++)
                {
                    JSONObject m = messagesArray.getJSONObject(i);

                    if (m.getString("from_username").equals(submsg) && !m.getBoolean("read_status")) {
                        found = true;
                        foundId = m.getInt("id");
                        foundWatch = i;
                        foundDetails = m.getString("details_oauth_url");
                        break;
                    }
                }

                if (found)
                {
                    // These mirror the state a row click sets, so the detail response goes through
                    // Show_ReadMessage and the reply target comes from the matched entry.
                    readingMsgId = foundId;
                    watchingMessageFromArray = foundWatch;
                    isReadingMsg = true;
                    progress.Start(Messages.this, "", "Please Wait...");
                    parentTasks.new Perform_MessagesRead(Messages.this, foundDetails).execute();
                }
            }
        }
        catch (Exception err)
        {
            Log.d("DSM", "MSG NOTIF ERROR: " + err.getMessage());
        }
    }

    void Create_NewFriendsList()
    {
        try
        {
            // Recipient rows are rebuilt from friendsArray each time, so checked states from any
            // earlier build are lost.
            final LinearLayout scrollBody = (LinearLayout) newMessageView.findViewById(R.id.subpage_messages_newmessage_scrollbody);

            try
            {
                scrollBody.removeAllViews();
            }
            catch (Exception ee){}

            if (friendsArray != null && friendsArray.length() > 0) {
                try
                {
                    scrollBody.removeAllViews();
                }
                catch (Exception ee) {
                    // Scroll Body Error
                }

                for (int i = 0; i < friendsArray.length(); i++)
                {
                    JSONObject friend = friendsArray.getJSONObject(i);

                    // A friend is listed when the filter is All or when the filter matches the
                    // friend's type: filter 1 keeps type 0, filter 2 keeps type 1 and filter 3
                    // keeps type 2. For example, filter 2 (Referrer) lists only friends whose type
                    // is 1.
                    if (newSortType == 0
                            || (newSortType == 1 && friend.getInt("type") == 0)
                            || (newSortType == 2 && friend.getInt("type") == 1)
                            || (newSortType == 3 && friend.getInt("type") == 2))
                    {
                        RelativeLayout item = (RelativeLayout) inflater.inflate(R.layout.subpage_messages_new_userlist_item, null);
                        TextView t = (TextView) item.findViewById(R.id.subpage_messages_new_userlist_username);

                        try
                        {
                            t.setText(friend.getString("username"));
                        }
                        catch (Exception errr) {}
                        try
                        {
                            // The user_id tag is what Action_SendNew reads for each checked row. A
                            // friend without user_id still gets a row, but that row has no tag.
                            item.setTag(friend.getInt("user_id"));
                        }
                        catch (Exception errrr) {}

                        scrollBody.addView(item);
                    }
                }
                progress.Stop();
            }
            else
            {
                // A null or empty friends list shows a notice inside the recipient area, and the
                // progress dialog is stopped in both branches.
                UI.Add_EmptyArray(Messages.this, inflater, scrollBody, "Your friends list is empty or it couldn't be retrieved. Please try your request again later.");
                progress.Stop();
            }
        }
        catch (Exception err)
        {
            Log.d("DSM", "Create New Friends list error: " + err.getMessage());
        }
    }
}
