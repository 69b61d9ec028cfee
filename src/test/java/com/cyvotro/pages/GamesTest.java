/*
 * Covers the Games page's pager: pages 0 to 2 each list one game's tournaments, and page 3 holds
 * the history. The first test joins a tournament on each game page and confirms the dialog. It
 * feeds back the game's result with a score, then checks the history, pager position, snackbar and
 * result popup. The second test checks that an empty history's placeholder row survives a refresh.
 */
package com.cyvotro.pages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.cyvotro.Host;
import com.cyvotro.R;
import com.cyvotro.templates.Page;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class GamesTest {

	/**
	 * Each game lists its free tournaments; joining one starts that game, the score it returns is
	 * submitted and settles the group, the history shows it and a history row opens its result.
	 */
	@Test
	public void joinPlaySubmitAndSeeTheResult() throws Exception {
		Main main = Host.Start_SignedIn("alice", "alice-pass");
		Games games = Host.Open_FromMenu(main, R.integer.link_tag_games);
		assertEquals("High Score\nCost: 0.0 points\nPlayers: 2\nReward: 50.0 points\n", Host.Text(Body(games, 0)));
		assertTrue(Host.Text(Body(games, 3)).contains("Tripeaks\nCost: 0.0 points\nLevel: 1\nScore: 900.0\nStatus: Complete\n"));

		// These are the game activities expected for pages 0, 1 and 2, in that order; the loop's
		// assertion ties page i to played[i].
		Class<?>[] played = { com.mivoria.games.tripeaks.Game.class, com.mivoria.games.wordking.Game.class, com.mivoria.games.reaction.Game.class };
		for (int i = 0; i < 3; i++) {
			// Child 0 of each game page is the first tournament row; its click raises the join
			// dialog that is confirmed next.
			Body(games, i).getChildAt(0).performClick();
			ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			Host.Settle();
			ShadowActivity.IntentForResult game = shadowOf(games).getNextStartedActivityForResult();
			assertEquals(played[i].getName(), game.intent.getComponent().getClassName());
			// Returns result code 513 with score 1500 + i, so page 0 submits 1500, page 1 submits
			// 1501 and page 2 submits 1502. The history assertions below tell the games apart by
			// these scores.
			shadowOf(games).receiveResult(game.intent, 513, new Intent().putExtra("score", 1500 + i));
			Host.Settle();
		}
		// Alice's Tripeaks score filled bob's open group and beat his 1200; the other two wait for players.
		String history = Host.Text(Body(games, 3));
		assertTrue(history.contains("Tripeaks\nCost: 0.0 points\nLevel: 1\nScore: 1500.0\nStatus: Complete\n"));
		assertTrue(history.contains("Reaction\nCost: 0.0 points\nLevel: 1\nScore: 1502.0\nStatus: Pending\n"));
		// After the last submission the pager sits on the history page, index 3, and the adapter
		// agrees; that page has no title.
		assertEquals(3, games.pager.getCurrentItem());
		assertEquals(3, games.pagerAdapter.Get_CurrentPage());
		assertNull(games.pagerAdapter.getPageTitle(3));
		assertEquals("Your score was entered successfully", Host.Snack_Text(games));

		// History row 2 holds the settled Tripeaks entry. The popup's status view's parent is read
		// so that the whole result text is captured.
		Body(games, 3).getChildAt(2).performClick();
		Host.Settle();
		String result = Host.Text((View) ShadowDialog.getLatestDialog().findViewById(R.id.subpage_games_popup_status).getParent());
		assertEquals("Winner\nalice\nScore: 1500 points\nFinal Results\n1. alice - 1500 pts.\n\n2. bob - 1200 pts.\nClose\n", result);
	}

	/** An empty history shows one placeholder row, which a refresh replaces, and the spinner stops. */
	@Test
	public void emptyHistoryRefreshes() throws Exception {
		Games games = Host.Open_FromMenu(Host.Start_SignedIn("dave", "dave-pass"), R.integer.link_tag_games);
		String empty = Host.Text(Body(games, 3));
		// Only the opening message is pinned here; the refresh must then reproduce the whole row
		// text exactly.
		assertTrue(empty, empty.startsWith("You have no history to show at this time\n"));
		games.Refresh(null);
		Host.Settle();
		assertEquals(empty, Host.Text(Body(games, 3)));
		assertFalse(Page.progress.isShowing());
	}

	/**
	 * Returns the scrolling body of the given pager page, whose children are the tournament or
	 * history rows.
	 */
	static ViewGroup Body(Games games, int page) {
		return games.pagerAdapter.Get_Page(page).findViewById(R.id.subpage_games_vpage_scroll_body);
	}
}
