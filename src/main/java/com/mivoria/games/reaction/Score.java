/*
 * Shows a score popup that starts over another view, drifts upward, fades and removes itself.
 * Start positions it, adds it to the layout and starts a Timer. Every tick of that Timer runs an
 * Update task, which moves the view on the UI thread. Start must run first, because the ticks use
 * the activity and layout it stores.
 */
package com.mivoria.games.reaction;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Looper;
import android.util.Log;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.mivoria.R;

import java.util.Timer;
import java.util.TimerTask;

public class Score extends ImageView
{
	public Score(Context context) 
	{
		super(context);
	}

	Timer timer;
	Paint paint;
	Rect rect;
	Bitmap image;
	Context parentContext = null;
	Activity parentActivity;
	RelativeLayout parentLayout;
	/**
	 * At one tick per cycleTime (30 ms) and a maxLife of 20, the popup lives for about 20 ticks,
	 * roughly 600 ms.
	 */
	int lifeCount = 0, maxLife = 20;
	int cycleTime = 30;
	int currentX = 0, currentY = 0;
	boolean isDead = false;
	
	public void Start(Context context, 
			  Activity activity, 
			  int score,
			  RelativeLayout parent,
			  ImageView referenceView,
			  Drawable background)
	{
		try
		{
			parentContext = context;
			parentActivity = activity;
			parentLayout = parent;
			
			lifeCount = 0;
			paint = new Paint();
			rect = new Rect (50,50, getResources().getDimensionPixelSize(R.dimen.mivoria_game_reaction_scoreview_width), getResources().getDimensionPixelSize(R.dimen.mivoria_game_reaction_scoreview_height));
			this.setBackgroundDrawable(background);
			
			currentX = (int)referenceView.getX();
			currentY = (int)referenceView.getY();
			
			this.setX(currentX);
			this.setY(currentY);
			
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(getResources().getDimensionPixelSize(R.dimen.mivoria_game_reaction_scoreview_width), getResources().getDimensionPixelSize(R.dimen.mivoria_game_reaction_scoreview_height));
			this.setLayoutParams(params);

			parentLayout.addView(this);
			Start_Cycle();
		}
		catch(Exception e)
		{ Log.d("DSM", "Error: " + e.getStackTrace()); }
	}
	
	void Start_Cycle()
	{
	    timer = new Timer();
	    timer.schedule(new TimerTask()
	    {
	        @Override
	        public void run()
		        {
	    	        	new Update().execute();
		        }
	    }, 0, cycleTime);
	}
	private class Update extends AsyncTask<String, Void, Void>
	{
		@Override
		protected void onPreExecute() {}

		@Override
		protected Void doInBackground(String... params) 
		{ 
			// Looper.prepare throws on a thread that already has a looper, as reused pool threads
			// may, so the exception is ignored.
			try { Looper.prepare(); } catch(Exception e){} 
			
			parentActivity.runOnUiThread(new Runnable() 
				{ public void run() 
					{ 
					// Float upward and fade out until the lifetime is used up
					lifeCount++;
					// Ticks 1 to 19 each move the view and fade it, and alpha falls by 0.05 per
					// tick from 1.0 to about 0.05. Tick 20 sets isDead instead.
					if (lifeCount >= maxLife && getAlpha() > 0)
					{
						isDead = true;
						return;
					}
					
					currentY -= getResources().getInteger(R.integer.score_speed);
					setAlpha(getAlpha() - 0.05f);
					setY(currentY); 
					}
				});
			
			return null; 
		}

		@Override
		protected void onPostExecute(Void result) 
		{
			// Removal happens in the first post-execute that finds isDead set, and cancelling the
			// timer stops any further ticks.
			if (isDead)
			{
				timer.cancel();
				parentLayout.removeView(Score.this);
			}
			else
			{
				bringToFront();
			}
		}
    }
	
	/**
	 * The empty override skips ImageView's image drawing, so only the background drawable passed
	 * to Start is shown.
	 */
	@Override
	protected void onDraw(Canvas canvas) 
	{	
	}
}
