/*
 * Runs the games page: it fills a four-tab pager with free tournament rows for three games plus a
 * play-history tab, starts a chosen game's activity, submits its score, and shows the result of
 * past games. Every server call goes through parentTasks, and all games responses come back to one
 * shared listener. That listener decides what a response means from onType, so each request must
 * set onType before it is started. The store_* fields carry ids between the steps: they are filled
 * when a tournament is tapped and when the start response arrives, and they are read when the game
 * activity returns a score. The tab strip highlight and the pager position are kept in step
 * through currentNavigationPage and Reset_HScroll.
 */
package com.cyvotro.pages;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.appnext.ads.interstitial.Interstitial;
import com.appnext.core.callbacks.OnAdLoaded;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.cyvotro.R;
import com.cyvotro.State;
import com.cyvotro.helpers.Logic;
import com.cyvotro.helpers.Message;
import com.cyvotro.helpers.Navigate;
import com.cyvotro.helpers.Reader;
import com.cyvotro.helpers.Security;
import com.cyvotro.helpers.Tasks;
import com.cyvotro.helpers.UI;
import com.cyvotro.templates.GamesPagerAdapter;
import com.cyvotro.templates.Page;
import com.mivoria.Static;
import com.mivoria.games.tripeaks.Game;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A class for the games page.
 */

public class Games extends Page implements GoogleApiClient.OnConnectionFailedListener, GoogleApiClient.ConnectionCallbacks {

  boolean didFirstRun = false;
  boolean isPlayingGame = false;
  /**
   * Pager index whose tab button is currently highlighted; onPageScrolled compares against it so
   * the strip is only reset when the index actually changes.
   */
  int currentNavigationPage = 0;
  /**
   * Routes the next games response in Run_Callbacks: 0 for tournament lists or history, 1 for a
   * game start, 2 for a score submission and 5 for a history detail. A single field serves every
   * request, so a response is handled by whatever value the most recent request set.
   */
  int onType = 0;

  // On Start Game Variables
  int store_OnGame = 0;
  /**
   * These fields are filled across several steps: Tournament_Click sets the tournament id and
   * confirmation code, Start_Game sets the game, group and result ids, and the cookie listener
   * sets the session id. onActivityResult reads them when it submits a score.
   */
  int store_TournamentId = 0;
  int store_ResultId = 0;
  int store_GroupId = 0;
  /**
   * Stays empty until the cookie response arrives, and whatever value it holds at that time is
   * what the score submission sends.
   */
  String store_SessionId = "";
  int store_ConfirmationCode = 0;

  LinearLayout gamesBody;
  GamesPagerAdapter pagerAdapter;
  HorizontalScrollView hScroll;
  ViewPager pager;
  JSONArray[] gamesArray;
  JSONArray historyArray;
  Dialog resultDialog;

  /**
   * Game ids are sent as the request argument and are also matched against the returned id in
   * Load_Games and Start_Game, so each constant must agree with the server's numbering.
   */
  final static int game_tripeaks = 8;
  final static int game_reaction = 17;
  final static int game_wordking = 16;
  final static int game_simon = 18;

  /**
   * Only results arriving with this request code are treated as a finished game in
   * onActivityResult.
   */
  final static int requestCode_Play = 9999;

  boolean fromNotif = false;

  private GoogleApiClient signinApiClient;
  private GoogleApiClient gamesApiClient;

  /**
   * The start subpage overload. This is the second "onCreate" method that is
   * called after the client can verify if the app needs to start at a subpage.
   */
  @Override
  protected void Start() {

    SetPageType(Navigate.PageList.Games);
    SetAsSubPage("Games");
    super.Start();

    // The subpage layout is inflated without a parent and then added to pageBody, and the tab
    // strip is looked up inside it afterwards.
    RelativeLayout rel = (RelativeLayout) inflater.inflate(R.layout.subpage_games, null);
    pageBody.addView(rel);

    // grab objects
    hScroll = (HorizontalScrollView) pageBody.findViewById(R.id.subpage_games_horizontalmenu);
    pagerAdapter = new GamesPagerAdapter(this);
    pager = (ViewPager) findViewById(R.id.subpage_games_viewpager);

    // Views are cleared before the adapter is attached, so the pager is populated only by
    // GamesPagerAdapter.
    pager.removeAllViews();
    pager.setAdapter(pagerAdapter);

    // When the page is opened from a notification, it jumps to pager index 4 and the flag is
    // cleared, so this jump happens only once.
    if (isFromNotif == true) {
      pager.setCurrentItem(4);
      isFromNotif = false;
    }

    pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

      @Override
      public void onPageScrolled(int position, float positionOffset,
                                 int positionOffsetPixels) {

        // onPageScrolled fires repeatedly during a drag with the leftmost visible page. The
        // highlight is redrawn only when that index changes, for example when the user drags from
        // tab 1 to tab 2.
        if (position != currentNavigationPage) {
          currentNavigationPage = position;
          Reset_HScroll(currentNavigationPage);
        }
      }

      @Override
      public void onPageScrollStateChanged(int state) {

      }

      @Override
      public void onPageSelected(int position) {

      }

    });

    // Keeps up to five pages on each side alive, so rows that the loaders added to pages 0 to 3
    // are not dropped when the user swipes away from them.
    pager.setOffscreenPageLimit(5);

  }  // End of Start

  /**
   * Additional Callbacks
   */
  @Override
  public void Run_Callbacks() {

    // A single listener handles every Perform_Games response. Responses with success false are
    // ignored, which leaves any progress indicator that was started for them running.
    parentTasks.setGamesCompleteListener(new Tasks.GamesListener() {

      @Override
      public void didFinish(Exception e, boolean success, String[] result) {

        if (success == true) {

          // Set by History_Click: result[0] holds the result JSON of one played group.
          if (onType == 5) {

            Load_HistoryResult(result[0]);

          } else if (onType == 2) {

            try {

              // The submit response must contain a boolean "success". A missing key throws, and
              // that is reported in the same way as a rejected score.
              JSONObject scoreSubmitResult = new JSONObject(result[0]);
              boolean submit_success = scoreSubmitResult.getBoolean("success");
              if (submit_success) {
                // Refresh sets onType back to 0 before its history request goes out, so the
                // reloaded history reaches Load_History rather than this branch.
                Refresh(null);
                Message.Snack(Games.this, pageBody, "Your score was entered successfully", null, 500, false);
                // Index 3 is the history tab, so after a successful submit the user sees the
                // refreshed history.
                currentNavigationPage = 3;
                Reset_HScroll(currentNavigationPage);
                pager.setCurrentItem(currentNavigationPage);
                Load_Interstitial();
              } else {
                Message.Show(Games.this, "CyvoTro", "There was a problem submitting your score: " + result[0], -1);
              }

            } catch (Exception ee) {
              Message.Show(Games.this, "CyvoTro", "There was a problem submitting your score: " + ee.getMessage(), -1);
            }

            // Stops the "Submitting Score..." indicator whatever the outcome, including when
            // parsing fails.
            Page.progress.Stop();

          } else if (onType == 1) {

            // Set by Tournament_Click's confirm button: result[0] is the start response and
            // result[1] the game id.
            Start_Game(result);

          } else if (onType == 0) {

            // result[1] identifies which request produced the payload. The value 99 marks the
            // history request issued with mode 4, and any other value is a game id, for example 8
            // for tripeaks.
            int which = Integer.parseInt(result[1]);
            if (which != 99) {
              Load_Games(result[0], which);
            } else {
              Load_History(result[0]);
            }
          }
        }
      }
    });

    // Stores the session cookie used later for score submission. A response without "cookie" is
    // ignored, and store_SessionId then keeps its previous value.
    parentTasks.setCookieCompleteListener(new Tasks.CookieListener() {

      @Override
      public void didFinish(Exception e, boolean success, String result) {
        if (success) {

          try {
            JSONObject cookie = new JSONObject(result);
            // Nothing else reads the cookie, so the session id is only used when a score is
            // submitted in onActivityResult.
            store_SessionId = cookie.getString("cookie");

          } catch (Exception e1) {
          }

        }
      }
    });

  }

  @Override
  public void Run_FirstRunLogic() {

    try {

      // One indicator covers all five requests. Load_Games stops it when the reaction list
      // arrives, and the history loaders stop it as well, whichever of these finishes.
      progress.Start(this, "", "Loading Games...");
      // onType is still 0 by default here, so all three list responses go to Load_Games, each
      // identified by its game id.
      parentTasks.new Perform_Games(Games.this, 0, game_tripeaks).execute();
      parentTasks.new Perform_Games(Games.this, 0, game_wordking).execute();
      parentTasks.new Perform_Games(Games.this, 0, game_reaction).execute();
      // Mode 4 with 99 requests the play history, and 99 is the id that Run_Callbacks routes to
      // Load_History.
      parentTasks.new Perform_Games(Games.this, 4, 99).execute();

      // Fetched at first run so that store_SessionId is normally filled before any score is
      // submitted.
      parentTasks.new Perform_Cookie(Games.this).execute();

    } catch (Exception e) {

      // Any exception while queuing the requests closes the page after the message is shown.
      Message.Show(Games.this, "CyvoTro", "There was a problem loading this page. Please notify administrator of this issue.", -1);
      finish();
    }

  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode,
                                  Intent data) {

    // re-create inflater
    inflater = getLayoutInflater();

    // Re-registers both listeners on parentTasks before the submit request is made, so the submit
    // response is delivered to this page's handlers.
    Run_Callbacks();

    if (requestCode == requestCode_Play) {

      // Other result codes, such as the user backing out of the game, submit nothing.
      if (resultCode == Static.MivoRia_ResultCode_SubmitSuccess) {
        try {

          progress.Start(Games.this, "", "Submitting Score...");
          onType = 2;
          // A missing "score" extra is submitted as 0.
          int score = data.getIntExtra("score", 0);
          // Arguments are sent in this order: result id and tournament id from the earlier steps,
          // the current user id, the session cookie, then the score. store_OnGame selects the
          // game.
          parentTasks.new Perform_Games(Games.this, 2, store_OnGame).execute(
            store_ResultId,
            State.instance().UserId(),
            store_TournamentId,
            store_SessionId,
            score
          );

          // Moves to the history tab right away, before the submit response comes back.
          pager.setCurrentItem(3);

        } catch (Exception e) {
          Message.Show(this, "CyvoTro", "There was a problem submitting your score: " + e.getMessage(), -1);
        }

      }

    }

  }

  @Override
  public void onPause() {

    super.onPause();

  }

  @Override
  public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    // Only a sign-in failure is resolved, by starting Google's resolution flow with request code
    // 1234. onActivityResult does not handle that code, and other failures are only logged.
    if (connectionResult.getErrorCode() == ConnectionResult.SIGN_IN_REQUIRED) {
      Log.d("DSM", "Connection Failed: Sign In Required");
      try {
        connectionResult.startResolutionForResult(Games.this, 1234);
      } catch (Exception e) {
      }

    } else {
      Log.d("DSM", "Connection Failed: " + connectionResult.toString());
    }

  }

  @Override
  public void onConnected(@Nullable Bundle bundle) {

    Log.d("DSM", "Connected!");

  }

  @Override
  public void onConnectionSuspended(int cause) {

    Log.d("DSM", "Connection Suspended");

  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

  }

  /**
   * Horizontal Button Click
   */
  @Override
  public void HorizontalButtonClick(View view) {

    // Each tab button's tag holds its pager index as a string, for example "2" for the reaction
    // tab.
    pager.setCurrentItem(Integer.parseInt((String) view.getTag()));

  }

  /**
   * Reset Horizontal Scroll
   */
  void Reset_HScroll(int id) {

    // reset buttons
    LinearLayout h1 = (LinearLayout) hScroll.findViewById(R.id.subpage_games_horizontal_tripeaks);
    LinearLayout h2 = (LinearLayout) hScroll.findViewById(R.id.subpage_games_horizontal_wordking);
    LinearLayout h3 = (LinearLayout) hScroll.findViewById(R.id.subpage_games_horizontal_reaction);
    LinearLayout h4 = (LinearLayout) hScroll.findViewById(R.id.subpage_games_horizontal_history);

    // All four buttons are first reset to the inactive background, so at most one stays
    // highlighted afterwards.
    h1.setBackgroundResource(R.drawable.subpage_games_horizontalscroll_button);
    h2.setBackgroundResource(R.drawable.subpage_games_horizontalscroll_button);
    h3.setBackgroundResource(R.drawable.subpage_games_horizontalscroll_button);
    h4.setBackgroundResource(R.drawable.subpage_games_horizontalscroll_button);

    // Ids 0 to 3 scroll the strip to the matching button and highlight it. Any other id leaves
    // every button inactive.
    switch (id) {
      case 0:
        LinearLayout view = (LinearLayout) findViewById(R.id.subpage_games_horizontal_tripeaks);
        hScroll.scrollTo((int) view.getX(), 0);
        view.setBackgroundResource(R.drawable.subpage_games_horizontalscroll_button_active);
        break;
      case 1:
        view = (LinearLayout) findViewById(R.id.subpage_games_horizontal_wordking);
        hScroll.scrollTo((int) view.getX(), 0);
        view.setBackgroundResource(R.drawable.subpage_games_horizontalscroll_button_active);
        break;
      case 2:
        view = (LinearLayout) findViewById(R.id.subpage_games_horizontal_reaction);
        hScroll.scrollTo((int) view.getX(), 0);
        view.setBackgroundResource(R.drawable.subpage_games_horizontalscroll_button_active);
        break;
      case 3:
        view = (LinearLayout) findViewById(R.id.subpage_games_horizontal_history);
        hScroll.scrollTo((int) view.getX(), 0);
        view.setBackgroundResource(R.drawable.subpage_games_horizontalscroll_button_active);
        break;
    }
  }

  /**
   * Refresh the list
   */
  public void Refresh(View view) {

    // onType must be 0 so that the history response reaches Load_History. Load_History or its task
    // stops this indicator.
    onType = 0;
    progress.Start(this, "", "Please Wait...");
    parentTasks.new Perform_Games(Games.this, 4, 99).execute();

  }

  /**
   * Load Games
   */
  @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
  void Load_Games(String result, int which) {

    LinearLayout body = null;
    Drawable ico = null;

    // The game id chooses the pager page and icon. For game_simon and unknown ids, body stays
    // null.
    switch (which) {
      case game_tripeaks:
        body = (LinearLayout) pagerAdapter.Get_Page(0).findViewById(R.id.subpage_games_vpage_scroll_body);
        ico = getResources().getDrawable(R.drawable.icon_game_tripeaks);
        break;
      case game_wordking:
        body = (LinearLayout) pagerAdapter.Get_Page(1).findViewById(R.id.subpage_games_vpage_scroll_body);
        ico = getResources().getDrawable(R.drawable.icon_game_wordking);
        break;
      case game_reaction:
        body = (LinearLayout) pagerAdapter.Get_Page(2).findViewById(R.id.subpage_games_vpage_scroll_body);
        ico = getResources().getDrawable(R.drawable.icon_game_reaction);
        break;
      case game_simon:
        break;
    }

    // convert to json array
    try {
      JSONArray gameArray = new JSONArray(result);

      // Existing rows are replaced only when the server returns at least one tournament.
      if (gameArray.length() > 0) {

        // Clearing first means that a refresh replaces the rows instead of appending duplicates.
        body.removeAllViews();

        for (int i = 0; i < gameArray.length(); i++) {

          JSONObject game = gameArray.getJSONObject(i);

          RelativeLayout tourney = (RelativeLayout) inflater.inflate(
            R.layout.subpage_games_item, null);

          // catch items
          TextView title = (TextView) tourney.findViewById(R.id.subpage_games_item_title);
          TextView cost = (TextView) tourney.findViewById(R.id.subpage_games_item_cost);
          TextView players = (TextView) tourney.findViewById(R.id.subpage_games_item_players);
          TextView reward = (TextView) tourney.findViewById(R.id.subpage_games_item_reward);

          ImageView icon = (ImageView) tourney.findViewById(R.id.subpage_games_item_icon);

          // setBackground exists only from Jelly Bean onward, so older versions fall back to
          // setBackgroundDrawable.
          if (Security.AndroidVersion() >= Build.VERSION_CODES.JELLY_BEAN) {
            icon.setBackground(ico);
          } else {
            icon.setBackgroundDrawable(ico);
          }

          // The tag packs "gameId_confirmationCode_tournamentId", for example "8_1234_55".
          // Tournament_Click splits it on underscores and reads those three parts by position.
          tourney.setTag(
            game.getInt("game_id") + "_" +
              game.getInt("confirmation_code") + "_" +
              game.getInt("tournament_id")
          );

          // A row is built for every tournament and reads every field, so a missing key throws and
          // ends the whole loop in the catch below.
          title.setText(Html.fromHtml(Logic.CamelCaseString(game.getString("scoretype"))));
          cost.setText(Html.fromHtml("<b>" + "Cost: " + "</b>" + game.getDouble("cost") + " points"));
          players.setText(Html.fromHtml("<b>" + "Players: " + "</b>" + game.getInt("players")));
          reward.setText(Html.fromHtml("<b>" + "Reward: " + "</b>" + game.getDouble("prize") + " points"));

          tourney.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

              Tournament_Click(view);

            }
          });

          // Only free tournaments are shown. A row whose cost is, for example, 0.5 is built but
          // never added.
          if (game.getDouble("cost") == 0) {
            body.addView(tourney);
          }

        }

      } else {
        // An empty list stops the progress indicator, even if the other list requests are still
        // pending.
        progress.Stop();
        UI.Add_NoTournament(this, inflater, body, "There are no tournaments for this game");
      }

    } catch (Exception e1) {

      // A parse failure shows one of two messages: users whose honor reads "new", in any letter
      // case, get the Bronze-level notice, and everyone else gets the no-tournaments text.
      if (Reader.Read_Honor(this).toLowerCase().equals("new")) {
        UI.Add_NoTournament(this, inflater, body, "This tournament is only available to users who are Bronze honor level or higher.");
      } else {
        UI.Add_NoTournament(this, inflater, body, "There are no tournaments for this game");
      }

    }

    // Reaction is the last of the three list requests issued at first run, and its response is the
    // one that stops the shared indicator.
    if (which == game_reaction) {
      progress.Stop();
    }

  }

  /**
   * Load History
   */
  void Load_History(String result) {

    try {
      // The response must be an object holding a "played_games" array. The parsed array is kept in
      // historyArray for the background task to read.
      JSONObject historyObject = new JSONObject(result);
      historyArray = historyObject.getJSONArray("played_games");

      // grab reference
      LinearLayout body = (LinearLayout) pagerAdapter.Get_Page(3)
        .findViewById(R.id.subpage_games_vpage_scroll_body);

      // History rows are added by an AsyncTask; an empty history gets a single message row
      // instead, in place of any earlier rows, and stops the progress indicator here.
      if (historyArray.length() > 0) {

        body.removeAllViews();

        // start async task
        new Load_History(body).execute();

      } else {

        RelativeLayout tourney = (RelativeLayout) inflater.inflate(
          R.layout.subpage_games_item, null);
        TextView title = (TextView) tourney.findViewById(R.id.subpage_games_item_title);
        title.setText("You have no history to show at this time");
        body.removeAllViews();
        body.addView(tourney);
        progress.Stop();
      }

    } catch (Exception e) {
      progress.Stop();
      Message.Show(this, "CyvoTro", "There was a problem loading your game history: " + e.getMessage(), -1);
    }

  }

  /**
   * Load History Results
   */
  void Load_HistoryResult(String result) {

    try {

      // "winners", "result" and "result_status" are all required. A missing key lands in the catch
      // and shows the generic error.
      JSONObject gameResults = new JSONObject(result);
      JSONArray winners = gameResults.getJSONArray("winners");
      JSONArray finalResult = gameResults.getJSONArray("result");
      String result_status = gameResults.getString("result_status");

      // alert dialog
      AlertDialog.Builder builder = new AlertDialog.Builder(this);
      RelativeLayout layout = (RelativeLayout) inflater.inflate(
        R.layout.subpage_games_popup, null);

      // catch
      TextView status = (TextView) layout.findViewById(R.id.subpage_games_popup_status);
      TextView name = (TextView) layout.findViewById(R.id.subpage_games_popup_name);
      ImageView icon = (ImageView) layout.findViewById(R.id.subpage_games_popup_icon);
      TextView score = (TextView) layout.findViewById(R.id.subpage_games_popup_score);
      TextView ends = (TextView) layout.findViewById(R.id.subpage_games_popup_ends);
      TextView players = (TextView) layout.findViewById(R.id.subpage_games_popup_players);
      TextView closeBtn = (TextView) layout.findViewById(R.id.subpage_games_popup_close_button);

      // determine what to set
      if (result_status.equals("FINISHED_LOST") || result_status.equals("FINISHED_WON")) {

        // For finished groups, the first entry of winners is shown as the winner, and an empty
        // winners array throws.
        JSONObject winner = winners.getJSONObject(0);

        status.setText("Winner");
        name.setText(winner.getString("username"));
        score.setText(android.text.Html.fromHtml("<b>" + "Score: " + "</b>" + winner.getString("score") + " points"));

        // start async load of icon
        parentTasks.new Perform_GetImg(Games.this, icon)
          .execute("https://rewards.example" + winner.getString("avatar_url"));

        // Builds a numbered standings list in array order, for example "1. name - 40 pts." for the
        // first entry. Every entry except the last is followed by a break.
        String msg = "";

        for (int i = 0; i < finalResult.length(); i++) {
          JSONObject player = finalResult.getJSONObject(i);

          if (i == finalResult.length() - 1) {
            msg = msg + android.text.Html.fromHtml("<b>" + (i + 1) + ". " + "</b>" + player.getString("username") + " - " + player.getInt("score") + " pts.");
          } else {
            msg = msg + android.text.Html.fromHtml("<b>" + (i + 1) + ". " + "</b>" + player.getString("username") + " - " + player.getInt("score") + " pts.<br/><br/>");
          }

        }

        players.setText(msg);

      } else {

        // Any status other than the two finished states shows an explanatory text and hides the
        // end time and player list.
        status.setText(Logic.GamesResult_CamelCaseString(result_status));
        name.setText("No winner at this time");
        icon.setBackgroundResource(R.drawable.icon_games_questionmark);
        score.setText("Be sure to check back again later. Once this tournament is full and all players have finished their game a winner will be crowned and any prizes will be awarded.");
        ends.setVisibility(View.GONE);
        players.setVisibility(View.GONE);

      }

      closeBtn.setOnClickListener(new View.OnClickListener() {

        @Override
        public void onClick(View v) {

          // Refers to the field rather than a local variable, so it dismisses the dialog most
          // recently created by this method.
          resultDialog.dismiss();

        }
      });

      builder.setCancelable(true);
      builder.setView(layout);
      // The dialog closes from the button, from back, or from a tap outside it.
      resultDialog = builder.create();
      resultDialog.setCanceledOnTouchOutside(true);
      resultDialog.show();

      progress.Stop();

    } catch (Exception e1) {
      progress.Stop();
      Message.Show(this, "CyvoTro", "There was a problem performing showing the result. Please try your request again later (x00919)", -1);
    }

  }

  /**
   * Interstitial
   */
  void Load_Interstitial() {

    // Init An interstitial and load an ad.
    final Interstitial interstitial_Ad = new Interstitial(Games.this, "YOUR_APPNEXT_PLACEMENT_ID");
    // The ad is requested right away, and it is only shown from the loaded callback, so nothing
    // appears if loading fails.
    interstitial_Ad.loadAd();

    //////////////////////////////////////////////////////////////////
    // Optional - Change The Appearance Of The Interstitial button. //
    //////////////////////////////////////////////////////////////////
    interstitial_Ad.setBackButtonCanClose(true);
    interstitial_Ad.setSkipText("Close");
    interstitial_Ad.setButtonText("Button");

    interstitial_Ad.setOnAdLoadedCallback(new OnAdLoaded() {
      @Override
      public void adLoaded() {
        // Ad was loaded.
        interstitial_Ad.showAd();
      }
    });

  }

  /**
   * Load History Click
   */
  void History_Click(View view) {

    try {
      // Routes the detail response to Load_HistoryResult.
      onType = 5;
      // History rows are tagged with an Integer group_id, which unboxes here. Any other tag type
      // throws and shows the error message.
      int gid = (int) view.getTag();
      progress.Start(Games.this, "", "Loading Results...");
      // Mode 3 carries the group id, and store_OnGame is passed along as whatever the last started
      // game left in it, which is 0 if no game has been started.
      parentTasks.new Perform_Games(Games.this, 3, store_OnGame).execute(gid);

    } catch (Exception e) {
      Message.Show(this, "CyvoTro", "There was a problem loading this game result. Please try your request again later", -1);
    }

  }

  /**
   * Tournament Click
   */
  void Tournament_Click(View view) {

    // Splitting a tag like "8_1234_55" gives parse[0]=8 (game id), parse[1]=1234 (confirmation
    // code) and parse[2]=55 (tournament id).
    final String[] parse = ((String) view.getTag()).split("_");
    store_ConfirmationCode = Integer.parseInt(parse[1]);
    store_TournamentId = Integer.parseInt(parse[2]);

    // The request is only sent once the user confirms. The dialog text warns that any cost is
    // charged when the game starts.
    final DialogInterface.OnClickListener positive = new DialogInterface.OnClickListener() {
      public void onClick(DialogInterface dialog, int button) {
        dialog.dismiss();
        // call to play
        onType = 1;
        progress.Start(Games.this, "", "Please Wait...");
        // Mode 1 starts the game, and Run_Callbacks passes the response to Start_Game because
        // onType is now 1.
        parentTasks.new Perform_Games(Games.this, 1, Integer.parseInt(parse[0])).execute(
          store_ConfirmationCode,
          store_TournamentId
        );
      }
    };


    final DialogInterface.OnClickListener negative = new DialogInterface.OnClickListener() {
      public void onClick(DialogInterface dialog, int button) {
        dialog.dismiss();
      }
    };

    Message.Show_WithListeners(this, "CyvoTro",
      "You are about to start a new game. If there is a cost associated with this tournament, it will be deducted from" +
        " your account right away. Would you like to start this game?", -1,

      "Yes, Continue", positive, "No, Cancel", negative, null, null
    );

  }

  /**
   * Start Game
   */
  void Start_Game(String[] result) {

    try {

      boolean shouldLoad = false;

      // play the game
      JSONObject response = new JSONObject(result[0]);
      // result[1] is the game id that was requested, and it selects which game activity to launch.
      store_OnGame = Integer.parseInt(result[1]);
      store_GroupId = response.getInt("group_id");
      store_ResultId = response.getInt("result_id");

      Intent intent = new Intent();

      // Only the three known game ids launch an activity. Any other id, game_simon included,
      // launches nothing, and only the progress indicator is stopped.
      switch (store_OnGame) {
        case game_reaction:
          intent.setClass(Games.this, com.mivoria.games.reaction.Game.class);
          shouldLoad = true;
          break;

        case game_tripeaks:
          intent.setClass(Games.this, Game.class);
          shouldLoad = true;
          break;

        case game_wordking:
          intent.setClass(Games.this, com.mivoria.games.wordking.Game.class);
          shouldLoad = true;
          break;

      }

      // Launching for a result with requestCode_Play is what makes onActivityResult submit the
      // score when the game ends.
      if (shouldLoad) {
        startActivityForResult(intent, requestCode_Play);
      }

    } catch (Exception e) {
      Message.Show(this, "CyvoTro", "There was a problem starting this game. Please try your request again later (x8472)", -1);
    } finally {
      // Runs on success, on failure and on an unknown game, so the "Please Wait..." indicator
      // never stays up here.
      progress.Stop();
    }

  }

  /**
   * Fills the history page from the shared historyArray. Rows are inflated in the background, but
   * their views are filled and added through runOnUiThread, and onPostExecute then stops the
   * progress indicator.
   */
  public class Load_History extends AsyncTask<String, Void, Void> {

    // attributes
    LinearLayout body;

    // Constructor
    protected Load_History(LinearLayout targetBody) {

      // The target layout is captured when the task is created. Load_History has already cleared
      // it before starting the task.
      body = targetBody;

    }

    @Override
    protected void onPreExecute() {
    }

    @Override
    protected Void doInBackground(String... url) {

      try {
        // A thread can hold only one Looper, so preparing a pooled thread again throws. The
        // exception is swallowed so the loop still runs.
        Looper.prepare();
      } catch (Exception e) {
      }

      try {

        // loop through json array and add items to list
        for (int i = 0; i < historyArray.length(); i++) {

          final JSONObject game = historyArray.getJSONObject(i);

          // Each row is inflated from the shared Page inflater. It is then posted to the UI
          // thread, so rows are added in array order.
          final RelativeLayout tourney = (RelativeLayout) Page.inflater.inflate(
            R.layout.subpage_games_item, null);

          // View changes must happen on the UI thread, so binding and addView run there and each
          // row gets its own posted runnable.
          runOnUiThread(new Runnable() {

            @Override
            public void run() {

              // catch items
              TextView title = (TextView) tourney.findViewById(R.id.subpage_games_item_title);
              TextView cost = (TextView) tourney.findViewById(R.id.subpage_games_item_cost);
              TextView players = (TextView) tourney.findViewById(R.id.subpage_games_item_players);
              TextView reward = (TextView) tourney.findViewById(R.id.subpage_games_item_reward);

              TextView status = (TextView) tourney.findViewById(R.id.subpage_games_item_status);
              status.setVisibility(View.VISIBLE);

              // set the icon
              ImageView icon = (ImageView) tourney.findViewById(R.id.subpage_games_item_icon);
              icon.setBackgroundResource(R.drawable.icon_history);

              try {

                // Stores group_id as an Integer, which History_Click unboxes to request that
                // group's result.
                tourney.setTag(game.getInt("group_id"));

                title.setText(android.text.Html.fromHtml(Logic.CamelCaseString(game.getString("game"))));
                cost.setText(android.text.Html.fromHtml("<b>" + "Cost: " + "</b>" + game.getDouble("cost") + " points"));
                players.setText(android.text.Html.fromHtml("<b>" + "Level: " + "</b>" + game.getString("level")));
                // The score is read from the "scrore" key. If it is missing, this line throws and
                // the status line below is skipped, but the row is still added.
                reward.setText(android.text.Html.fromHtml("<b>" + "Score: " + "</b>" + game.getDouble("scrore")));

                // "won" and "lost" are both shown as "Complete", and every other status is
                // capitalized and shown as it is.
                if (game.getString("status").equals("won") || game.getString("status").equals("lost")) {
                  status.setText(android.text.Html.fromHtml("<b>" + "Status: " + "</b>" + " Complete"));
                } else {
                  status.setText(android.text.Html.fromHtml("<b>" + "Status: " + "</b>" + Logic.CapitalizeString(game.getString("status"))));
                }

              } catch (Exception e1) {
              }

              // add listener
              tourney.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {

                  History_Click(view);

                }
              });

              // add item
              body.addView(tourney);

            }

          });

        }

      } catch (Exception e) {
      }

      return null;
    }

    @Override
    protected void onPostExecute(Void unused) {

      // Runs on the UI thread after the loop has finished posting rows, and it is the point where
      // the history load stops the indicator.
      progress.Stop();

    }

  }

}
