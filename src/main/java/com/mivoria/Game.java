package com.mivoria;

import android.app.Activity;

/**
 * Base of the games. A plain Activity, so the large request codes Core uses are accepted, and it
 * sets no content, so a game can still request its window features in onCreate.
 */
public class Game extends Activity {

}
