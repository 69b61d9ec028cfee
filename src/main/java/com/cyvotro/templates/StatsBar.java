/*
 * Shows a bar of four stats (points, cash, merits, tickets) that a fading message overlay can
 * cover. Show_Message hides the stats, fades the overlay in and may start an auto-hide timer.
 * Hide_Message fades the overlay out. When that fade ends or is cancelled, End_Message restores or
 * closes the bar and shows the next queued message. The fields isShowingMessage and messageQueue
 * are shared between these methods and keep only one message on screen at a time. Stat values are
 * read from State only when the legacy stats setting is on.
 */
package com.cyvotro.templates;

import android.animation.Animator;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvotro.R;
import com.cyvotro.State;
import com.cyvotro.helpers.Constants;
import com.cyvotro.helpers.Reader;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Views are bound by id, so coreLayout and overlay stay null unless the children include
 * statsbar_core and statsbar_overlay.
 */
public class StatsBar extends RelativeLayout {

    /**
     * Holds the stat columns. Show_Message sets it GONE, and End_Message makes it visible again
     * when the legacy setting is on.
     */
    LinearLayout coreLayout;
    /**
     * Contains the message text view and the close button, which are both found by id inside it.
     * FadeInMessage and Hide_Message animate its alpha between 1 and 0.
     */
    RelativeLayout overlay;

    /**
     * Timer delay in ms, used when Show_Message is asked for a timer with a duration of zero or
     * less.
     */
    int defaultTimerDuration = 7000;
    /**
     * Fade-out length in ms, used when Hide_Message receives 0, which is the value the auto-hide
     * timer passes.
     */
    int defaultAnimationDuration = 2000;
    /**
     * Delay of the most recent auto-hide timer in ms, after any seconds-to-ms conversion.
     */
    int setTimerDuration = 0;

    //Timer Elements
    Timer timer;
    /**
     * Created on the thread that calls Show_Message, so the timer's background thread can post the
     * hide back to that thread. new Handler() needs a Looper on that thread.
     */
    Handler timerHandler;

    /**
     * Holds messages that arrive while one is already showing. Each row keeps the text, the
     * listener, the timer flag and the duration.
     */
    JSONArray messageQueue = new JSONArray();

    int totalMessages = 0;
    int currentMessage = 0;
    /**
     * Set only once a message is on screen. End_Message clears it after the fade-out ends or is
     * cancelled.
     */
    boolean isShowingMessage = false;
    /**
     * Used for Reader lookups of settings and profile, and as the context for the views
     * Create_FailSafe builds.
     */
    Context parentContext;

    /**
     * Each constructor stores the context before calling Create, because Update, reached through
     * Refresh and Open, reads settings with it.
     */
    public StatsBar(Context context)
    {
        super(context);
        parentContext = context;
        Create();
    }

    public StatsBar(Context context, AttributeSet attr)
    {
        super(context, attr);
        parentContext = context;
        Create();
    }

    public StatsBar(Context context, AttributeSet attr, int defStyleAttr) {
        super(context, attr, defStyleAttr);
        parentContext = context;
        Create();
    }

    /**
     * From a layout the children exist only now, so the views are bound again.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        Create();
    }

    /**
     * Looks up the two child containers, then runs Refresh. findViewById returns null rather than
     * throwing when an id is absent, so before inflation both fields simply stay null.
     */
    void Create()
    {
        try{
            coreLayout = (LinearLayout) findViewById(R.id.statsbar_core);
            overlay = (RelativeLayout) findViewById(R.id.statsbar_overlay);
        } catch (Exception e){
            Log.d("DSM", "Statsbar Create Error: " + e.getMessage());
        }

        Refresh();
    }

    /**
     * Builds the stats row in code instead of from a layout: four vertical columns, each a bold
     * title over a blue value, inside a padded horizontal row added to this bar. The value views
     * get the same ids Update looks up, so Update can fill them. Any resource failure is logged
     * and stops the build partway.
     */
    void Create_FailSafe(){
        try
        {
            int padding = this.getResources().getDimensionPixelSize(R.dimen.statsbar_padding);

            //01. CREATE HIGH LEVEL LAYOUT ELEMENTS

            //01.01. Create BaseLayout
            LinearLayout topLayout = new LinearLayout(parentContext);
            LinearLayout.LayoutParams topLayout_params = new LinearLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT
            );
            topLayout_params.gravity = Gravity.CENTER_HORIZONTAL;
            topLayout.setOrientation(LinearLayout.HORIZONTAL);
            topLayout.setPadding(padding, padding, padding, padding);
            topLayout.setLayoutParams(topLayout_params);

            //01.02. Create points group
            LinearLayout pointsLayout = new LinearLayout(parentContext);
            LinearLayout.LayoutParams pointsLayout_params = new LinearLayout.LayoutParams(
                    this.getResources().getDimensionPixelSize(R.dimen.statsbar_group_width),
                    LayoutParams.MATCH_PARENT
            );
            pointsLayout.setOrientation(LinearLayout.VERTICAL);
            // Weight 1 on all four columns shares the leftover width equally among them.
            pointsLayout_params.weight = 1;
            pointsLayout.setLayoutParams(pointsLayout_params);

            //01.03. Create cash group
            LinearLayout cashLayout = new LinearLayout(parentContext);
            LinearLayout.LayoutParams cashLayout_params = new LinearLayout.LayoutParams(
                    this.getResources().getDimensionPixelSize(R.dimen.statsbar_group_width),
                    LayoutParams.MATCH_PARENT
            );
            cashLayout.setOrientation(LinearLayout.VERTICAL);
            cashLayout_params.weight = 1;
            cashLayout.setLayoutParams(cashLayout_params);

            //01.04. Create merits group
            LinearLayout meritsLayout = new LinearLayout(parentContext);
            LinearLayout.LayoutParams meritsLayout_params = new LinearLayout.LayoutParams(
                    this.getResources().getDimensionPixelSize(R.dimen.statsbar_group_width),
                    LayoutParams.MATCH_PARENT
            );
            meritsLayout.setOrientation(LinearLayout.VERTICAL);
            meritsLayout_params.weight = 1;
            meritsLayout.setLayoutParams(meritsLayout_params);

            //01.05. Create tickets group
            LinearLayout ticketsLayout = new LinearLayout(parentContext);
            LinearLayout.LayoutParams ticketsLayout_params = new LinearLayout.LayoutParams(
                    this.getResources().getDimensionPixelSize(R.dimen.statsbar_group_width),
                    LayoutParams.MATCH_PARENT
            );
            ticketsLayout.setOrientation(LinearLayout.VERTICAL);
            ticketsLayout_params.weight = 1;
            ticketsLayout.setLayoutParams(ticketsLayout_params);

            //02. CREATE ELEMENTS

            //02.01. POINTS
            TextView pointsTitle = new TextView(parentContext);
            TextView pointsValue = new TextView(parentContext);

            pointsTitle.setId(R.id.statsbar_points_title);
            pointsTitle.setText(getResources().getString(R.string.stats_title_points));
            pointsTitle.setTextSize(getResources().getDimension(R.dimen.statsbar_text_size) / 4);
            pointsTitle.setTypeface(null, Typeface.BOLD);
            pointsLayout.addView(pointsTitle);

            pointsValue.setId(R.id.statsbar_points_value);
            pointsValue.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            pointsValue.setText(getResources().getString(R.string.stats_value_zero));
            pointsValue.setTextSize(getResources().getDimension(R.dimen.statsbar_subtext_size) / 4);
            pointsValue.setTextColor(getResources().getColor(R.color.color_highlight_blue));
            pointsLayout.addView(pointsValue);

            //02.02. CASH
            TextView cashTitle = new TextView(parentContext);
            TextView cashValue = new TextView(parentContext);

            cashTitle.setId(R.id.statsbar_cash_title);
            cashTitle.setText(getResources().getString(R.string.stats_title_cash));
            cashTitle.setTextSize(getResources().getDimension(R.dimen.statsbar_text_size) / 4);
            cashTitle.setTypeface(null, Typeface.BOLD);
            cashLayout.addView(cashTitle);

            cashValue.setId(R.id.statsbar_cash_value);
            // Cash starts as a dollar-formatted string, the same form Update writes, while the
            // other values start from the shared zero string.
            cashValue.setText("$0.00");
            cashValue.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            cashValue.setTextColor(getResources().getColor(R.color.color_highlight_blue));
            cashLayout.addView(cashValue);

            //02.03. MERITS
            TextView meritsTitle = new TextView(parentContext);
            TextView meritsValue = new TextView(parentContext);

            meritsTitle.setId(R.id.statsbar_merits_title);
            meritsTitle.setTypeface(null, Typeface.BOLD);
            meritsTitle.setText(getResources().getString(R.string.stats_title_merits));
            meritsTitle.setTextSize(getResources().getDimension(R.dimen.statsbar_text_size) / 4);
            meritsLayout.addView(meritsTitle);

            meritsValue.setId(R.id.statsbar_merits_value);
            meritsValue.setText(getResources().getString(R.string.stats_value_zero));
            meritsValue.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            meritsValue.setTextColor(getResources().getColor(R.color.color_highlight_blue));
            meritsLayout.addView(meritsValue);

            //02.04. TICKETS
            TextView ticketsTitle = new TextView(parentContext);
            TextView ticketsValue = new TextView(parentContext);

            ticketsTitle.setId(R.id.statsbar_tickets_title);
            ticketsTitle.setTypeface(null, Typeface.BOLD);
            ticketsTitle.setText(getResources().getString(R.string.stats_title_tickets));
            ticketsTitle.setTextSize(getResources().getDimension(R.dimen.statsbar_text_size) / 4);
            ticketsLayout.addView(ticketsTitle);

            ticketsValue.setId(R.id.statsbar_tickets_value);
            ticketsValue.setText(getResources().getString(R.string.stats_value_zero));
            ticketsValue.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            ticketsValue.setTextColor(getResources().getColor(R.color.color_highlight_blue));
            ticketsLayout.addView(ticketsValue);

            //03. ADD CHILD ELEMENTS TO TOP LAYOUT
            topLayout.addView(pointsLayout);
            topLayout.addView(cashLayout);
            topLayout.addView(meritsLayout);
            topLayout.addView(ticketsLayout);

            //04. ADD TOP LAYOUT TO STATSBAR LAYOUT
            this.addView(topLayout);
        } catch (Exception e)
        {
            Log.d("DSM", "Statsbar FailSafe Error: " + e.getMessage());
        }
    }

    /**
     * Alpha is reset because Close leaves it at 0. Update then refills the values if the legacy
     * setting is on.
     */
    public void Open()
    {
        try{
            this.setAlpha(1);
            this.setVisibility(VISIBLE);
            Update();
        } catch (Exception e){
            Log.d("DSM", "Statsbar Open Error: " + e.getMessage());
        }
    }

    /**
     * Sets both alpha and visibility, so Open has to restore both. Show_Message calls Open when it
     * finds the bar GONE.
     */
    public void Close()
    {
        try{
            this.setAlpha(0);
            this.setVisibility(View.GONE);
        } catch (Exception e){
            Log.d("DSM", "Statsbar Close Error: " + e.getMessage());
        }
    }

    /**
     * Shows a message over the stats. While another message is on screen, the call only queues
     * this one and returns; End_Message shows it when the current one ends.
     */
    public void Show_Message(String message, View.OnClickListener listener, boolean startTimer, int duration)
    {
        try{
            // A queued row keeps the raw duration. The seconds-to-ms conversion happens only when
            // End_Message replays the row through this method.
            if(isShowingMessage)
            {
                totalMessages++;

                JSONObject row = new JSONObject();
                row.put("message", message);
                // JSONObject.put removes the key when the value is null, so a null listener is
                // absent from the row and row.opt returns null when it is replayed.
                row.put("listener", listener);
                row.put("startTimer", startTimer);
                row.put("duration", duration);

                // Rows are appended at the end and End_Message takes index 0, so queued messages
                // show in the order they arrived.
                messageQueue.put(row);
            }
            else
            {
                // A null listener leaves in place whatever click listener an earlier message or
                // SetOverlayOnClickListener put on the overlay.
                if(listener != null)
                    overlay.setOnClickListener(listener);

                TextView msg = (TextView) overlay.findViewById(R.id.statsbar_overlay_text);
                ImageView closeBtn = (ImageView) overlay.findViewById(R.id.statsbar_overlay_closebtn);

                msg.setText(message);
                // The close button fades out over 100 ms instead of the 2000 ms default.
                closeBtn.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Hide_Message(100);
                    }
                });

                // Stats are hidden so the overlay text has the bar to itself. End_Message brings
                // them back.
                coreLayout.setVisibility(GONE);
                // Open also runs Update, so a closed bar gets fresh values before the overlay
                // appears.
                if(this.getVisibility() == GONE)
                    Open();

                FadeInMessage();

                // Examples: a duration of 5 becomes 5000 ms, 1500 stays 1500 ms, and 0 or -3 fall
                // back to the 7000 ms default.
                if(startTimer)
                {
                    if(duration > 0)
                    {
                        // Values below 1000 are treated as seconds
                        if(duration < 1000)
                            duration *= 1000;

                        setTimerDuration = duration;
                    }
                    else
                        setTimerDuration = defaultTimerDuration;

                    timerHandler = new Handler();

                    // The TimerTask runs on the Timer's own thread, so it only posts to
                    // timerHandler. The hide then runs with duration 0, which gives the 2000 ms
                    // default fade.
                    timer = new Timer();
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            timerHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    Hide_Message(0);
                                }
                            });
                        }
                    }, setTimerDuration);
                }

                // Set last, so an exception earlier in this branch leaves the flag false, and the
                // next call shows its message at once instead of queuing it.
                isShowingMessage = true;
            }
        }
        catch (Exception e)
        {
            Log.d("DSM", "Statsbar Error: " + e.getMessage());
        }
    }

    /**
     * Makes the overlay visible, then fades it in over 100 ms. The listener a fade-out left is
     * cleared, so the fade-in ends nothing.
     */
    public void FadeInMessage()
    {
        try{
            overlay.setVisibility(View.VISIBLE);
            overlay.animate()
                    .setDuration(100)
                    .alpha(1)
                    .setListener(null);
        } catch (Exception e){
            Log.d("DSM", "Statsbar Fade In Error: " + e.getMessage());
        }
    }

    public void Hide_Message(int duration)
    {
        // Example: Hide_Message(0) from the timer fades over 2000 ms, while Hide_Message(100) from
        // the close button fades over 100 ms.
        if(duration == 0)
            duration = defaultAnimationDuration;

        // A message closed early leaves its timer, which would hide the next message.
        if(timer != null)
            timer.cancel();

        // The listener set here stays on the overlay's animator until FadeInMessage clears it.
        // End_Message therefore runs once this fade finishes, or when another animation on the
        // overlay cuts it short.
        overlay.animate()
                .alpha(0)
                .setDuration(duration)
                .setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        End_Message();
                    }

                    // A cancelled fade still runs End_Message, so isShowingMessage is cleared either
                    // way.
                    @Override
                    public void onAnimationCancel(Animator animation) {
                        End_Message();
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
    }

    /**
     * Ends a message. Without the legacy stats setting the whole bar closes; with it the stats
     * come back and are refreshed. A queued message is then shown.
     */
    public void End_Message()
    {
        // The setting is read on every call, so a change takes effect at the next message end.
        if(!Reader.Read_Boolean(parentContext, Constants.storage_settings_legacystatsbar, Constants.Settings_Default_LegacyStatsbar))
            Close();
        else{
            coreLayout.setVisibility(VISIBLE);
            Update();
        }

        // Cleared before the queue is checked. Otherwise the replayed Show_Message would see a
        // message still showing and queue the row again.
        isShowingMessage = false;

        if(messageQueue.length() > 0)
        {
            // The row is read and removed before it is shown, so the replayed call works with a
            // queue that no longer holds it.
            JSONObject row = messageQueue.optJSONObject(0);
            messageQueue.remove(0);
            // The stored duration is passed as given, so a queued 5 still becomes 5000 ms here.
            Show_Message(row.optString("message"), (View.OnClickListener) row.opt("listener"), row.optBoolean("startTimer"), row.optInt("duration"));
        }
    }

    /**
     * Ignores a null listener and swallows any failure, such as an unbound overlay, leaving the
     * current listener in place.
     */
    public void SetOverlayOnClickListener(OnClickListener listener){
        if(listener != null){
            try{
                overlay.setOnClickListener(listener);
            } catch (Exception e){}
        }
    }

    /**
     * Fills the four value views from State only when the legacy setting is on; otherwise they
     * keep their current text. Refresh runs in either case.
     */
    public void Update()
    {
        try{
            if(Reader.Read_Boolean(parentContext, Constants.storage_settings_legacystatsbar, Constants.Settings_Default_LegacyStatsbar))
            {
                TextView points = (TextView) findViewById(R.id.statsbar_points_value);
                TextView cash = (TextView) findViewById(R.id.statsbar_cash_value);
                TextView merits = (TextView) findViewById(R.id.statsbar_merits_value);
                TextView tickets = (TextView) findViewById(R.id.statsbar_tickets_value);

                try{
                    // Stored profile must parse, otherwise values are left untouched
                    new JSONObject(Reader.Read_String(parentContext, Constants.storage_vital_profile));
                    // Cash text: a State value that prints as 0.0 becomes 0.00, and any other
                    // value is only prefixed with $ as StringBuilder.append renders it. For
                    // example, 0.0 shows as $0.00.
                    StringBuilder c = new StringBuilder();
                    c.append(State.instance().Cash());

                    if(c.toString().equals("0.0"))
                        c = new StringBuilder().append("0.00");

                    c.insert(0, "$");

                    // Each value has its own try, so a failing State getter sets only that field
                    // to zero and the others still update.
                    try{
                        points.setText(String.valueOf(State.instance().Points()));
                    } catch (Exception e){points.setText(getResources().getString(R.string.stats_value_zero));}

                    try{
                        cash.setText(c);
                    } catch (Exception e){cash.setText("$0.00");}

                    try{
                        merits.setText(String.valueOf(State.instance().Merits()));
                    } catch (Exception e){merits.setText(getResources().getString(R.string.stats_value_zero));}

                    try{
                        tickets.setText(String.valueOf(State.instance().Tickets()));
                    } catch (Exception e){tickets.setText(getResources().getString(R.string.stats_value_zero));}
                } catch (Exception e){}
            }
        }catch (Exception e){
            Log.d("DSM", "Statsbar Update Error: " + e.getMessage());
        }

        Refresh();
    }

    void Refresh()
    {
        try{
            TextView pointsTitle = (TextView) coreLayout.findViewById(R.id.statsbar_points_title);
            TextView cashTitle = (TextView) coreLayout.findViewById(R.id.statsbar_cash_title);
            TextView meritsTitle = (TextView) coreLayout.findViewById(R.id.statsbar_merits_title);
            TextView ticketsTitle = (TextView) coreLayout.findViewById(R.id.statsbar_tickets_title);

            TextView pointsValue = (TextView) coreLayout.findViewById(R.id.statsbar_points_value);
            TextView cashValue = (TextView) coreLayout.findViewById(R.id.statsbar_cash_value);
            TextView meritsValue = (TextView) coreLayout.findViewById(R.id.statsbar_merits_value);
            TextView ticketsValue = (TextView) coreLayout.findViewById(R.id.statsbar_tickets_value);
        } catch (Exception e){}
    }
}
