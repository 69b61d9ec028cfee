/*
 * Holds shared constants for the reaction game: string keys for per-germ state, integer direction
 * codes and per-color rotation speeds.
 */
package com.mivoria.games.reaction;

public class Data
{
	// Germ - Keys
	public static final String germKey_IsAlive = "isAlive";
	public static final String germKey_IsInPlay = "isInPlay";
	public static final String germKey_IsBiohazard = "isBiohazard";
	public static final String germKey_YDirection = "y_direction";
	public static final String germKey_XDirection = "x_direction";
	public static final String germKey_Stage = "stage";
	public static final String germKey_Growing = "growing";
	public static final String germKey_HasDied = "hasDied";
	
	// Germ - Directions
	public static final int germDirection_Left = 0;
	/**
	 * Horizontal and vertical codes reuse the same values, so Left equals Up (0) and Right equals
	 * Down (1). A direction code only has meaning next to the x or y direction key it is stored
	 * under.
	 */
	public static final int germDirection_Right = 1;
	public static final int germDirection_Up = 0;
	public static final int germDirection_Down = 1;
	
	// Rotation speeds
	public static final int rotation_speed_blue = 1;
	public static final int rotation_speed_green = 2;
	public static final int rotation_speed_purple = 3;
	public static final int rotation_speed_red = 4;
	public static final int rotation_speed_yellow = 5;
}
