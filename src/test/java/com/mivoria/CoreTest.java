/*
 * Robolectric test of the game list in Core: four rows in order, each with a title and an icon.
 * Each row opens a dialog whose Play Game button starts the matching game activity for a result,
 * with that game's own request code.
 */
package com.mivoria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class CoreTest {

	@Test
	public void listsTheFourGamesAndPlayGameStartsEach() {
		Core core = Robolectric.buildActivity(Core.class).setup().get();
		LinearLayout list = (LinearLayout) core.findViewById(R.id.mivoria_core_gameslist_scroll_linear);
		String[] names = { "Tripeaks Solitaire", "Word King", "Reaction", "Big Cat Casino" };
		Class<?>[] games = { com.mivoria.games.tripeaks.Game.class, com.mivoria.games.wordking.Game.class,
				com.mivoria.games.reaction.Game.class, com.mivoria.games.bigcatcasino.Game.class };
		int[] codes = { Static.MivoRia_RequestCode_Tripeaks, Static.MivoRia_RequestCode_WordKing,
				Static.MivoRia_RequestCode_Reaction, Static.MivoRia_RequestCode_BigCatCasino };
		// The three arrays are indexed together, so row i must match names[i], games[i] and
		// codes[i].
		assertEquals(4, list.getChildCount());

		for (int i = 0; i < 4; i++) {
			RelativeLayout row = (RelativeLayout) list.getChildAt(i);
			assertEquals(names[i], ((TextView) row.findViewById(R.id.mivoria_core_gameslist_row_title)).getText().toString());
			assertNotNull(((ImageView) row.findViewById(R.id.mivoria_core_gameslist_row_icon)).getBackground());

			// Each click opens a new dialog, which is read as the latest one shown.
			row.performClick();
			// Core passes "Play Game" as the dialog's second (negative) button
			Button play = ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_NEGATIVE);
			assertEquals("Play Game", play.getText().toString());
			play.performClick();
			// Idling the main looper runs what the click posted, so the started activity is
			// recorded before it is read.
			ShadowLooper.idleMainLooper();

			// Reading the next started activity removes it from the shadow's record, so each loop
			// pass sees the one its own row started.
			ShadowActivity.IntentForResult started = shadowOf(core).getNextStartedActivityForResult();
			assertEquals(games[i].getName(), started.intent.getComponent().getClassName());
			assertEquals(codes[i], started.requestCode);
		}
	}
}
