/*
 * Shows a loading screen whose logo fades out and back in, over and over, and opens the slots
 * screen when the logo is tapped. onCreate sets up the window and inflates the layout. onStart
 * then runs Start once, guarded by hasStarted. Start builds two animation listeners that hand off
 * to each other: the end of a fade-out starts a fade-in, and the end of that starts the next
 * fade-out. A tap on the logo launches Slots.
 */
package com.mivoria.games.bigcatcasino;

import android.animation.Animator;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.mivoria.R;

/**
 * This activity represents the entry point into the game.
 */
public class Game extends Activity
{
    /**
     * Looked up in Start rather than onCreate; it is both the animated view and the tap target.
     */
    ImageView loadingLogo;
    /**
     * End handler that follows a fade up to fadeOn by starting a fade down to fadeOff, with
     * fadeOut as the next listener.
     */
    Animator.AnimatorListener fadeIn;
    /**
     * Mirror of fadeIn: when a fade down ends, it starts a fade back up and hands control to
     * fadeIn, which closes the loop.
     */
    Animator.AnimatorListener fadeOut;
    /**
     * onStart runs every time the activity becomes visible again, for example after returning from
     * Slots, so this flag keeps Start from rebuilding listeners and stacking click handlers.
     */
    boolean hasStarted = false;
    /**
     * Milliseconds per fade, so one full out-and-in pulse takes 3000 + 3000 = 6000 ms.
     */
    int fadeTime = 3000;
    float fadeOff = 0f;
    float fadeOn = 1f;

    /**
     * 	Method:			Start
     * 	Description:	This is the first method to start upon creation of the activity.
     */
    void Start()
    {
        // Each listener reads the other through a field only when its end handler runs, so both
        // only need to be assigned before the first fade at the end of this method finishes.
        fadeIn = new Animator.AnimatorListener()
        {
            @Override
            public void onAnimationStart(Animator animation) {  }
            @Override
            public void onAnimationRepeat(Animator animation) { }
            @Override
            public void onAnimationEnd(Animator animation)
            {
                loadingLogo.animate().alpha(fadeOff).setDuration(fadeTime).setListener(fadeOut);
            }
            @Override
            public void onAnimationCancel(Animator animation) { }
        };

        fadeOut = new Animator.AnimatorListener()
        {
            @Override
            public void onAnimationStart(Animator animation) { }
            @Override
            public void onAnimationRepeat(Animator animation) { }
            @Override
            public void onAnimationEnd(Animator animation)
            {
                loadingLogo.animate().alpha(fadeOn).setDuration(fadeTime).setListener(fadeIn);
            }
            @Override
            public void onAnimationCancel(Animator animation) { }
        };

        // The layout is already inflated by setContentView in onCreate, which runs before onStart,
        // so this lookup finds the view.
        loadingLogo = (ImageView)findViewById(R.id.game_layout_bigcatcasino_loading_logo);
        loadingLogo.setAnimation(new Animation() { });
        // Starts the first fade-out; every later fade is started from a listener, not from here.
        loadingLogo.animate().alpha(fadeOff).setDuration(fadeTime).setListener(fadeOut);

        // Each tap starts a new Slots activity through an explicit intent, so repeated taps can
        // stack several copies.
        loadingLogo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(Game.this, Slots.class);
                startActivity(intent);
            }
        });

        hasStarted = true;
    }
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // A permit-all thread policy turns off StrictMode's main-thread checks for this thread.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        // requestWindowFeature has to come before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        overridePendingTransition(R.anim.fadein, R.anim.fadeout);
        setTheme(R.style.AppTheme);
        setContentView(R.layout.game_layout_bigcatcasino);
    }
    @Override
    public void onDestroy()
    {
        super.onDestroy();
    }
    @Override
    public void onPause()
    {
        super.onPause();
    }
    @Override
    public void onResume()
    {
        super.onResume();
    }
    @Override
    public void onStart()
    {
        super.onStart();
        // Start runs here rather than in onCreate, after the content view exists.
        if(!hasStarted){ Start(); }
    }
}
