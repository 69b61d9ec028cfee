/*
 * An image view that shows one reel symbol. Create takes one of seven type strings and sets the
 * matching drawable as the background. The tag records the tile's position (1 to 4) inside its
 * wheel, and SlotsWheel uses it to decide which tile a wrapped tile goes above. Spin shifts the
 * tile down by a pixel distance chosen by the current gear.
 */
package com.mivoria.games.bigcatcasino;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.mivoria.R;

public class SlotsTile extends ImageView
{
    /**
     * Create compares against these with equals, so a type string that matches none of them is
     * stored but leaves the background unchanged.
     */
    static public String type_blackpaw = "BLACKPAW";
    static public String type_longtooth = "LONGTOOTH";
    static public String type_shinyball = "SHINYBALL";
    static public String type_meowth = "MEOWTH";
    static public String type_cattington = "CATTINGTON";
    static public String type_longfur = "LONGFUR";
    static public String type_moonlight = "MOONLIGHT";

    /**
     * Only gears 0 to 5 map to their own speed dimension; Get_Speed uses speed_1 for any other
     * value.
     */
    int currentGear = 0;
    /**
     * Stays -1 until SlotsWheel.Create assigns 1 to 4.
     */
    int tag = -1;
    String type = "";

    Context parentContext;

    public SlotsTile(Context context)
    {
        super(context);
        parentContext = context;
    }
    public SlotsTile(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        parentContext = context;
    }
    public SlotsTile(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        parentContext = context;
    }
    public SlotsTile(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
    {
        super(context, attrs, defStyleAttr, defStyleRes);
        parentContext = context;
    }

    /**
     * The chain of comparisons sets one background per known type; the type field keeps whatever
     * string was passed in, even one that matches no constant.
     */
    public void Create(String t)
    {
        type = t;
        if(type.equals(type_cattington))
        { setBackgroundResource(R.drawable.asset_bigcat_tile_cattington); }
        else if(type.equals(type_blackpaw))
        { setBackgroundResource(R.drawable.asset_bigcat_tile_blackpaw); }
        else if(type.equals(type_meowth))
        { setBackgroundResource(R.drawable.asset_bigcat_tile_meowth); }
        else if(type.equals(type_shinyball))
        { setBackgroundResource(R.drawable.asset_bigcat_tile_shinyball); }
        else if(type.equals(type_longtooth))
        { setBackgroundResource(R.drawable.asset_bigcat_tile_longtooth); }
        else if(type.equals(type_longfur))
        { setBackgroundResource(R.drawable.asset_bigcat_tile_longfur); }
        else if(type.equals(type_moonlight))
        { setBackgroundResource(R.drawable.asset_bigcat_tile_moonlight); }
    }
    public void Set_Type(String type)
    {

    }
    public void Get_Type()
    {

    }
    /**
     * translationYBy adds to the current translation instead of setting it, so each call moves the
     * tile a further Get_Speed pixels. For example, three calls in gear 1 move it three times
     * speed_1 from where it started.
     */
    public void Spin(int duration, int gear)
    {
        // The gear has to be stored before Get_Speed runs, because Get_Speed reads currentGear
        // instead of taking a parameter.
        Set_Gear(gear);
        animate().translationYBy(Get_Speed()).setDuration(duration);
    }

    void Set_Gear(int gear)
    {
        currentGear = gear;
    }
    /**
     * Maps currentGear to a dimension resource. For example, gear 3 gives speed_3 in pixels, while
     * gear 7 or -1 falls through to the default and gives speed_1.
     */
    int Get_Speed()
    {
        int speed;
        switch (currentGear)
        {
            case 0: {
                // getDimensionPixelSize converts the dimension to whole pixels for the current
                // screen density, so the same gear moves a different number of pixels on different
                // devices.
                speed = getResources().getDimensionPixelSize(R.dimen.mivoria_game_bigcat_slots_speed_0);
            } break;
            case 1: {
                speed = getResources().getDimensionPixelSize(R.dimen.mivoria_game_bigcat_slots_speed_1);
            } break;
            case 2: {
                speed = getResources().getDimensionPixelSize(R.dimen.mivoria_game_bigcat_slots_speed_2);
            } break;
            case 3: {
                speed = getResources().getDimensionPixelSize(R.dimen.mivoria_game_bigcat_slots_speed_3);
            } break;
            case 4: {
                speed = getResources().getDimensionPixelSize(R.dimen.mivoria_game_bigcat_slots_speed_4);
            } break;
            case 5: {
                speed = getResources().getDimensionPixelSize(R.dimen.mivoria_game_bigcat_slots_speed_5);
            } break;
            default: {
                speed = getResources().getDimensionPixelSize(R.dimen.mivoria_game_bigcat_slots_speed_1);
            }
        }
        return speed;
    }
    /**
     * Package-private, so only code in this package, such as SlotsWheel.Create, sets the tag.
     */
    void Set_Tag(int t)
    {
        tag = t;
    }
    /**
     * Read by SlotsWheel when a tile passes the bottom boundary, to choose the neighbor it is
     * placed above.
     */
    public int Get_Tag()
    {
        return tag;
    }
}
