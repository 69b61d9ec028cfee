/*
 * Hosts five reel views and sets them spinning the first time the screen becomes visible. onCreate
 * inflates the layout, and onStart runs Start once. Start looks up the wheels, gives each one an
 * index from 0 to 4 through Create, and then starts each wheel's timer. onDestroy cancels those
 * timers.
 */
package com.mivoria.games.bigcatcasino;

import android.app.Activity;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.LayoutInflater;
import android.view.Window;
import android.view.WindowManager;

import com.mivoria.R;

/**
 * This activity represents the gameplay into the realm.
 */
public class Slots extends Activity
{
    LayoutInflater inflater;
    /**
     * Indexed 0 to 4; each wheel's index is the id passed to its Create, which picks its tile set
     * and scroll speed.
     */
    SlotsWheel[] wheels;
    boolean hasStarted = false;

    /**
     * 	Method:			Start
     * 	Description:	This is the first method to start upon creation of the activity.
     */
    void Start()
    {
        inflater = getLayoutInflater();
        Create_Wheels();

        // Set before the spin starts, so a later onStart will not look up or start the wheels a
        // second time.
        hasStarted = true;

        Start_Spin();
    }
    void Create_Wheels()
    {
        // Create inflates each wheel's tiles, so it must run on every wheel before Start_Spin
        // touches them.
        wheels = new SlotsWheel[5];
        wheels[0] = (SlotsWheel)findViewById(R.id.game_layout_bigcat_slots_body_wheel_1);
        wheels[1] = (SlotsWheel)findViewById(R.id.game_layout_bigcat_slots_body_wheel_2);
        wheels[2] = (SlotsWheel)findViewById(R.id.game_layout_bigcat_slots_body_wheel_3);
        wheels[3] = (SlotsWheel)findViewById(R.id.game_layout_bigcat_slots_body_wheel_4);
        wheels[4] = (SlotsWheel)findViewById(R.id.game_layout_bigcat_slots_body_wheel_5);

        // Id 0 has no tile set of its own in SlotsWheel.Create and uses the default set, but it
        // still gets its own speed resource while spinning.
        wheels[0].Create(0);
        wheels[1].Create(1);
        wheels[2].Create(2);
        wheels[3].Create(3);
        wheels[4].Create(4);
    }
    void Start_Spin()
    {
        // Each wheel owns its own Timer, so the five reels tick on separate schedules that are not
        // synchronized.
        wheels[0].Start_Spin();
        wheels[1].Start_Spin();
        wheels[2].Start_Spin();
        wheels[3].Start_Spin();
        wheels[4].Start_Spin();
    }


    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        overridePendingTransition(R.anim.fadein, R.anim.fadeout);
        setTheme(R.style.AppTheme);
        setContentView(R.layout.game_layout_bigcatcasino_slots);
    }
    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // The wheels' timers tick on their own threads, so they are stopped with the screen.
        for(SlotsWheel wheel : wheels) { wheel.Stop_Spin(); }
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
        // Start runs here, after the layout from onCreate is in place, and the hasStarted guard
        // limits it to one run.
        if(!hasStarted){ Start(); }
    }
}
