/*
 * A reel view that inflates four SlotsTile children, gives them symbols chosen by its id, and
 * scrolls them downward on a timer. A tile that passes a bottom boundary is moved back above the
 * stack, so the reel loops. Create must run before Start_Spin, because the tiles and wheelId are
 * set there. Start_Spin schedules a TimerTask every 60 ms on the Timer's background thread, and
 * each tick posts its work to a Handler on the starting thread, so the views only move on that
 * thread. Stop_Spin cancels the timer.
 */
package com.mivoria.games.bigcatcasino;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.LinearLayout;

import com.mivoria.R;

import java.util.Timer;
import java.util.TimerTask;

public class SlotsWheel extends LinearLayout
{
    LinearLayout parent;
    LinearLayout body;
    SlotsTile[] tiles;
    Context parentContext;
    /**
     * Replaced on every Start_Spin, because a Timer cannot schedule more work after it has been
     * cancelled.
     */
    Timer spinTimer;
    /**
     * Created in Start_Spin on the caller's thread; the timer thread uses it to run each tick
     * there.
     */
    Handler  spinHandler;

    /**
     * Set from the index Slots assigns, 0 to 4. It picks the tile set in Create and the speed
     * resource in Spin_Variation2.
     */
    int wheelId = 0;
    /**
     * Reset to spinTimeLevel1 in Create and Start_Spin; the tick period itself is the literal 60
     * ms passed to schedule.
     */
    int spinTime = 0;
    int currentGear = 0;
    /**
     * Reset to 0 in Start_Spin and incremented by Spin_Variation1, which cancels the timer once it
     * reaches 500.
     */
    int gearCount = 0;
    static int spinTimeLevel1 = 10;
    static int spinTimeLevel2 = 30;
    static int spinTimeLevel3 = 50;
    static int spinTimeLevel4 = 80;
    static int spinTimeLevel5 = 100;
    /**
     * Filled with the tiles' Y positions at the end of Create.
     */
    float[] startY = new float[5];

    public SlotsWheel(Context context)
    {
        super(context);
        parentContext = context;
    }

    public SlotsWheel(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        parentContext = context;
    }

    public SlotsWheel(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        parentContext = context;
    }

    public SlotsWheel(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
    {
        super(context, attrs, defStyleAttr, defStyleRes);
        parentContext = context;
    }

    public void Create(int id)
    {
        // With this wheel as root, inflate attaches the layout to the wheel and returns the wheel
        // itself, so parent refers to this same view.
        parent = (LinearLayout)inflate(parentContext, R.layout.game_layout_bigcatcasino_slots_wheel, this);
        body = (LinearLayout)parent.findViewById(R.id.game_layout_bigcatcasino_slots_wheel_core);
        spinTime = spinTimeLevel1;
        wheelId = id;
        // Tags follow array index plus one, and the wrap step in Spin_Variation2 relies on this to
        // find each tile's neighbor.
        tiles = new SlotsTile[4];
        tiles[0] = (SlotsTile)findViewById(R.id.game_layout_bigcatcasino_slots_wheel_tile1);
        tiles[1] = (SlotsTile)findViewById(R.id.game_layout_bigcatcasino_slots_wheel_tile2);
        tiles[2] = (SlotsTile)findViewById(R.id.game_layout_bigcatcasino_slots_wheel_tile3);
        tiles[3] = (SlotsTile)findViewById(R.id.game_layout_bigcatcasino_slots_wheel_tile4);
        tiles[0].Set_Tag(1);
        tiles[1].Set_Tag(2);
        tiles[2].Set_Tag(3);
        tiles[3].Set_Tag(4);

        // Ids 1 to 4 have their own symbol order; id 0 and any other value use the default set.
        switch (wheelId)
        {
            case 1: {
                tiles[0].Create(SlotsTile.type_shinyball);
                tiles[1].Create(SlotsTile.type_longtooth);
                tiles[2].Create(SlotsTile.type_cattington);
                tiles[3].Create(SlotsTile.type_blackpaw);
            } break;
            case 2: {
                tiles[0].Create(SlotsTile.type_meowth);
                tiles[1].Create(SlotsTile.type_shinyball);
                tiles[2].Create(SlotsTile.type_blackpaw);
                tiles[3].Create(SlotsTile.type_longfur);
            }break;
            case 3: {
                tiles[0].Create(SlotsTile.type_cattington);
                tiles[1].Create(SlotsTile.type_blackpaw);
                tiles[2].Create(SlotsTile.type_meowth);
                tiles[3].Create(SlotsTile.type_shinyball);
            }break;
            case 4: {
                tiles[0].Create(SlotsTile.type_longtooth);
                tiles[1].Create(SlotsTile.type_blackpaw);
                tiles[2].Create(SlotsTile.type_shinyball);
                tiles[3].Create(SlotsTile.type_moonlight);
            }break;
            default: {
                tiles[0].Create(SlotsTile.type_longfur);
                tiles[1].Create(SlotsTile.type_cattington);
                tiles[2].Create(SlotsTile.type_blackpaw);
                tiles[3].Create(SlotsTile.type_meowth);
            }
        }

        startY[0] = tiles[0].getY();
        startY[1] = tiles[1].getY();
        startY[2] = tiles[2].getY();
        startY[3] = tiles[3].getY();
    }

    public void Start_Spin()
    {
        try {
            // A timer from an earlier start is stopped first, so only one ticks.
            Stop_Spin();
            spinTimer =  new Timer();
            // Handler() binds to the Looper of the calling thread, so Start_Spin has to be called
            // from a thread that has one, here the UI thread from Slots.
            spinHandler = new Handler();
            spinTime = spinTimeLevel1;
            gearCount = 0;
            // A delay of 0 and a period of 60 ms give about 16 ticks per second, starting at once.
            spinTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    spinHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            currentGear = 1;
                            Spin_Variation2();
                        }
                    });
                }
            }, 0, 60);
        }catch (Exception ex){ }
    }
    public void Stop_Spin()
    {
        // Cancelling does nothing when no timer exists yet, which lets Start_Spin call this on the
        // first start.
        if(spinTimer != null) { spinTimer.cancel(); }
    }

    void Spin_Variation1()
    {
        for(int i = tiles.length - 1; i >=0; i--)
        {
            if(tiles[i].getY() >= getResources().getInteger(R.integer.mivoria_game_bigcat_slots_y_boundary))
            {
                int lookingForY = -1;
                if(tiles[i].Get_Tag() == 5)
                {
                    tiles[0].getY();
                }
                else if(tiles[i].Get_Tag() == 4)
                {
                    tiles[4].getY();
                }
                else if(tiles[i].Get_Tag() == 3)
                {
                    tiles[3].getY();
                }
                else if(tiles[i].Get_Tag() == 2)
                {
                    tiles[2].getY();
                }
                else if(tiles[i].Get_Tag() == 1)
                {
                    tiles[1].getY();
                }

                int goTo = lookingForY - tiles[i].getHeight();
                tiles[i].setY(goTo);
            }
            else
            {
                // Tiles still above the boundary advance through SlotsTile.Spin in gear wheelId +
                // 1, so wheels 0 to 3 use gears 1 to 4, and wheel 4 matches none of these
                // branches.
                if(wheelId == 0) { tiles[i].Spin(0, 1); }
                else if(wheelId == 1) { tiles[i].Spin(0, 2); }
                else if(wheelId == 2) { tiles[i].Spin(0, 3); }
                else if(wheelId == 3) { tiles[i].Spin(0, 4); }
            }
        }
        gearCount++;

        tiles[0].getHeight();
        // At the 60 ms period, 500 ticks take about 30 seconds before the timer is cancelled.
        if(gearCount >= 500)
        {
            Log.d("DSM", "Wheel #" + wheelId + " - Start Ys: " + startY[0] + ", " + startY[1] + ", " + startY[2] + ", " + startY[3] + ", " + startY[4]);
            spinTimer.cancel();
        }
    }

    /**
     * The work done on each tick: every tile moves down by its wheel's integer speed resource, and
     * then any tile past the boundary wraps.
     */
    void Spin_Variation2()
    {
        // The loop runs from index 3 down to 0, so when the tag-4 tile wraps and reads tiles[0],
        // tiles[0] has not moved yet on this tick.
        for(int i = tiles.length - 1; i >=0; i--)
        {
            if(wheelId == 0) { tiles[i].setY(tiles[i].getY()+getResources().getInteger(R.integer.mivoria_game_bigcat_slots_wheel1_speed)); }
            else if(wheelId == 1) { tiles[i].setY(tiles[i].getY()+getResources().getInteger(R.integer.mivoria_game_bigcat_slots_wheel2_speed)); }
            else if(wheelId == 2) { tiles[i].setY(tiles[i].getY()+getResources().getInteger(R.integer.mivoria_game_bigcat_slots_wheel3_speed)); }
            else if(wheelId == 3) { tiles[i].setY(tiles[i].getY()+getResources().getInteger(R.integer.mivoria_game_bigcat_slots_wheel4_speed)); }
            else if(wheelId == 4) { tiles[i].setY(tiles[i].getY()+getResources().getInteger(R.integer.mivoria_game_bigcat_slots_wheel5_speed)); }

            // A tile past the bottom boundary is moved back above the tile that follows it
            if(tiles[i].getY() >= getResources().getInteger(R.integer.mivoria_game_bigcat_slots_y_boundary))
            {
                int lookingForY = -1;
                // The tile with tag k goes above the tile tagged k + 1, and tag 4 goes above tag
                // 1. So the order 1, 2, 3, 4 from top to bottom rotates into 4, 1, 2, 3, and so
                // on.
                if(tiles[i].Get_Tag() == 4) {  lookingForY = (int)tiles[0].getY(); }
                else if(tiles[i].Get_Tag() == 3) {  lookingForY = (int)tiles[3].getY(); }
                else if(tiles[i].Get_Tag() == 2) { lookingForY = (int)tiles[2].getY(); }
                else if(tiles[i].Get_Tag() == 1) {  lookingForY = (int)tiles[1].getY(); }

                // The tile's height plus the top margin is subtracted from the neighbor's Y. For
                // example, a neighbor at Y 100 with a height of 200 and a margin of 10 puts the
                // tile at 100 - 210 = -110.
                int goTo = lookingForY - (tiles[i].getHeight() + getResources().getDimensionPixelSize(R.dimen.mivoria_game_bigcat_slots_tile_margintop));
                tiles[i].setY(goTo);
            }
        }
    }
}
