package com.mivoria.games.reaction;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Looper;
import android.os.StrictMode;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivoria.R;
import com.mivoria.Static;
import com.mivoria.UI;
import com.mivoria.User;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Germs appear on the playfield, spin at their colour's speed, drift and bounce off the edges, and
 * grow stage by stage. A tap on a living germ eliminates it for points, more the smaller it is.
 * A germ left fully grown vanishes or turns biohazard, which costs points. The round lasts a fixed
 * time, then the score goes back to the caller.
 */
public class Game extends com.mivoria.Game
{
	// Germ - the rotation speed, kept in the germ's state beside the Data keys
	static final String germKey_Speed = "speed";

	// User class object
	User gameUser;

	// Our User Interface class object
	UI ui;

	// Our Progress class object
	com.mivoria.Progress progress;

	boolean gameHasStarted = false;
	boolean gameIsLoaded = false;
	boolean isGameOver = false;

	// The game loop ticks every cycleTime ms, ticksPerSecond times a second
	Timer gameTimer = null;
	int cycleTime = 40;
	int ticksPerSecond = 25;
	int tickCount = 0;

	// Seconds left in the round, shown in the HUD
	int currentTime = 60;
	int currentScore = 0;

	// A germ appears every spawnTicks ticks and grows a stage every growTicks ticks. Fully grown
	// (maxStage), it has one more growTicks before it vanishes or turns biohazard.
	int spawnTicks = 20;
	int growTicks = 20;
	int maxStage = 4;
	int moveSpeed = 2;
	int biohazardPenalty = 5;
	int germSize = 0;

	Random random = new Random();
	ArrayList<Germ> germs = new ArrayList<Germ>();

	// Germ colours with their rotation speeds, and the popups for 1 to 5 points
	int[] germImages = { R.drawable.asset_reaction_germ_blue, R.drawable.asset_reaction_germ_green, R.drawable.asset_reaction_germ_purple, R.drawable.asset_reaction_germ_red, R.drawable.asset_reaction_germ_yellow };
	int[] rotationSpeeds = { Data.rotation_speed_blue, Data.rotation_speed_green, Data.rotation_speed_purple, Data.rotation_speed_red, Data.rotation_speed_yellow };
	int[] scoreImages = { R.drawable.asset_reaction_score_1, R.drawable.asset_reaction_score_2, R.drawable.asset_reaction_score_3, R.drawable.asset_reaction_score_4, R.drawable.asset_reaction_score_5 };

	RelativeLayout playfield = null;
	TextView scoreText = null;
	TextView timeText = null;

	// This will set the playfield and the head-up-display
	void Setup_Playfield()
	{
		runOnUiThread( new Runnable() {
			public void run()
			{
				playfield = (RelativeLayout) findViewById( R.id.game_layout_reaction_playfield );
				scoreText = (TextView) findViewById( R.id.game_layout_reaction_score );
				timeText = (TextView) findViewById( R.id.game_layout_reaction_time );
				germSize = getResources().getDimensionPixelSize( R.dimen.mivoria_game_reaction_germ_size );
			}
		} );
	}

	// This starts the game loop; each tick runs on the UI thread
	void Setup_Cycle()
	{
		gameTimer = new Timer();
		gameTimer.schedule( new TimerTask() {
			@Override
			public void run()
			{
				runOnUiThread( new Runnable() {
					public void run()
					{
						Update();
					}
				} );
			}
		}, 0, cycleTime );
	}

	// One tick: the clock, a new germ now and then, and every germ in play spins, moves and grows
	void Update()
	{
		if ( isGameOver )
			return;

		tickCount++;
		if ( tickCount % ticksPerSecond == 0 )
		{
			currentTime--;
			timeText.setText( currentTime + "s" );
			if ( currentTime <= 0 )
			{
				Game_Over();
				return;
			}
		}

		if ( tickCount % spawnTicks == 0 )
			Spawn_Germ();

		// Backwards, because a germ can leave the list on the way
		for ( int i = germs.size() - 1; i >= 0; i-- )
		{
			Germ germ = germs.get( i );
			JSONObject state = (JSONObject) germ.getTag();
			Move_Germ( germ, state );
			if ( tickCount % growTicks == 0 )
				Grow_Germ( germ, state );
		}
	}

	// This places a new germ of a random colour at a random spot, heading a random way
	void Spawn_Germ()
	{
		try
		{
			int colour = random.nextInt( germImages.length );
			JSONObject state = new JSONObject();
			state.put( Data.germKey_IsAlive, true );
			state.put( Data.germKey_IsInPlay, true );
			state.put( Data.germKey_IsBiohazard, false );
			state.put( Data.germKey_HasDied, false );
			state.put( Data.germKey_Growing, true );
			state.put( Data.germKey_Stage, 0 );
			state.put( Data.germKey_XDirection, random.nextBoolean() ? Data.germDirection_Right : Data.germDirection_Left );
			state.put( Data.germKey_YDirection, random.nextBoolean() ? Data.germDirection_Down : Data.germDirection_Up );
			state.put( germKey_Speed, rotationSpeeds[colour] );

			final Germ germ = new Germ( this );
			germ.setTag( state );
			germ.setBackgroundResource( germImages[colour] );
			germ.setLayoutParams( new RelativeLayout.LayoutParams( germSize, germSize ) );
			germ.setX( random.nextInt( Math.max( 1, playfield.getWidth() - germSize ) ) );
			germ.setY( random.nextInt( Math.max( 1, playfield.getHeight() - germSize ) ) );
			Set_Scale( germ, 0 );
			germ.setOnClickListener( new View.OnClickListener() {
				@Override
				public void onClick( View v )
				{
					Action_Germ( germ );
				}
			} );

			playfield.addView( germ );
			germs.add( germ );
		}
		catch ( Exception e )
		{
		}
	}

	// A germ starts at half size and reaches full size at maxStage
	void Set_Scale( Germ germ, int stage )
	{
		float scale = 0.5f + 0.5f * stage / maxStage;
		germ.setScaleX( scale );
		germ.setScaleY( scale );
	}

	// This spins the germ at its colour's speed and moves it, turning it back at the playfield's edges
	void Move_Germ( Germ germ, JSONObject state )
	{
		germ.setRotation( germ.getRotation() + state.optInt( germKey_Speed ) );

		float x = germ.getX() + ( state.optInt( Data.germKey_XDirection ) == Data.germDirection_Right ? moveSpeed : -moveSpeed );
		float y = germ.getY() + ( state.optInt( Data.germKey_YDirection ) == Data.germDirection_Down ? moveSpeed : -moveSpeed );
		try
		{
			if ( x <= 0 )
				state.put( Data.germKey_XDirection, Data.germDirection_Right );
			else if ( x + germSize >= playfield.getWidth() )
				state.put( Data.germKey_XDirection, Data.germDirection_Left );
			if ( y <= 0 )
				state.put( Data.germKey_YDirection, Data.germDirection_Down );
			else if ( y + germSize >= playfield.getHeight() )
				state.put( Data.germKey_YDirection, Data.germDirection_Up );
		}
		catch ( Exception e )
		{
		}
		germ.setX( x );
		germ.setY( y );
	}

	// A growing germ gains a stage; a fully grown one that is still alive vanishes or turns
	// biohazard, and a biohazard germ goes away on its next turn
	void Grow_Germ( Germ germ, JSONObject state )
	{
		try
		{
			if ( state.getBoolean( Data.germKey_Growing ) )
			{
				int stage = state.getInt( Data.germKey_Stage ) + 1;
				state.put( Data.germKey_Stage, stage );
				state.put( Data.germKey_Growing, stage < maxStage );
				Set_Scale( germ, stage );
			}
			else if ( state.getBoolean( Data.germKey_IsAlive ) && random.nextBoolean() )
			{
				state.put( Data.germKey_IsAlive, false );
				state.put( Data.germKey_IsBiohazard, true );
				germ.setBackgroundResource( R.drawable.asset_reaction_germ_biohazard );
				Subtract_FromScore( biohazardPenalty );
			}
			else
			{
				state.put( Data.germKey_IsAlive, false );
				Remove_Germ( germ, state );
			}
		}
		catch ( Exception e )
		{
		}
	}

	// This will process a tap on a germ: a living germ in play scores 5 points at its smallest,
	// down to 1 fully grown
	void Action_Germ( Germ germ )
	{
		JSONObject state = (JSONObject) germ.getTag();
		if ( !isGameOver && gameIsLoaded && state.optBoolean( Data.germKey_IsAlive ) && state.optBoolean( Data.germKey_IsInPlay ) )
		{
			int points = maxStage + 1 - state.optInt( Data.germKey_Stage );
			Add_ToScore( points );
			new Score( this ).Start( this, this, points, playfield, germ, getResources().getDrawable( scoreImages[points - 1] ) );
			try
			{
				state.put( Data.germKey_IsAlive, false );
				state.put( Data.germKey_HasDied, true );
			}
			catch ( Exception e )
			{
			}
			Remove_Germ( germ, state );
		}
	}

	// This takes a germ off the playfield
	void Remove_Germ( Germ germ, JSONObject state )
	{
		try
		{
			state.put( Data.germKey_IsInPlay, false );
		}
		catch ( Exception e )
		{
		}
		playfield.removeView( germ );
		germs.remove( germ );
	}

	void Add_ToScore( int score )
	{
		currentScore += score;
		scoreText.setText( "Score: " + currentScore );
	}

	// The score does not go below zero
	void Subtract_FromScore( int score )
	{
		currentScore = Math.max( 0, currentScore - score );
		scoreText.setText( "Score: " + currentScore );
	}

	// The round is over: the loop stops and the score is handed back
	void Game_Over()
	{
		isGameOver = true;
		try { gameTimer.cancel(); } catch ( Exception e ) {}

		ui.Toast( "Time has expired! Please wait while we submit your score of " + currentScore );

		Finish();
	}

	// Exit the program with results
	void Finish()
	{
		Intent intent = new Intent();
		intent.putExtra( "score", currentScore );
		setResult( Static.MivoRia_ResultCode_SubmitSuccess, intent );
		finish();
	}

	@Override
	public void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );

		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy( policy );

		// Window features must be requested before setContentView
		requestWindowFeature( Window.FEATURE_NO_TITLE );
		getWindow().setFlags( WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN );
		overridePendingTransition( R.anim.fadein, R.anim.fadeout );

		setContentView( R.layout.game_layout_reaction );
	}

	@Override
	public void onStart()
	{
		super.onStart();
		// Loads and starts the round once per activity instance
		if ( !gameHasStarted )
		{
			gameHasStarted = true;
			new Start_Game().execute();
		}
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		try { gameTimer.cancel(); } catch ( Exception e ) {}
	}

	// Back asks before quitting; quitting returns no score
	@Override
	public boolean onKeyDown( int keyCode, KeyEvent event )
	{
		boolean handled = false;
		if ( gameIsLoaded && keyCode == KeyEvent.KEYCODE_BACK )
		{
			DialogInterface.OnClickListener yes = new DialogInterface.OnClickListener() {
				@Override
				public void onClick( DialogInterface dialog, int which )
				{
					try { gameTimer.cancel(); } catch ( Exception e ) {}
					dialog.dismiss();
					finish();
				}
			};
			DialogInterface.OnClickListener no = new DialogInterface.OnClickListener() {
				@Override
				public void onClick( DialogInterface dialog, int which )
				{
					dialog.dismiss();
				}
			};
			ui.Message_WithListeners( "Reaction", "Are you sure you want to quit? You will lose your current score if you choose 'Yes'", -1, "Yes, Quit", yes, "No, Continue Playing", no, null, null );
			handled = true;
		}
		return handled;
	}

	private class Start_Game extends AsyncTask <String, Void, Void>
	{
		@Override
		protected void onPreExecute()
		{
			ui = new UI( Game.this );
			gameUser = new User( Game.this, getIntent() );
			progress = new com.mivoria.Progress( Game.this );
			progress.setCancelable( false );
			progress.Start( "Loading Reaction..." );
		}

		@Override
		protected Void doInBackground( String... urls )
		{
			try
			{
				// Pool threads can be reused, and a second prepare on one throws
				Looper.prepare();
			}
			catch ( Exception e )
			{
			}

			Setup_Playfield();
			return null;
		}

		@Override
		protected void onPostExecute( Void result )
		{
			// The playfield runnable was queued before this callback
			gameIsLoaded = true;
			progress.Stop();
			Setup_Cycle();
		}
	}
}
