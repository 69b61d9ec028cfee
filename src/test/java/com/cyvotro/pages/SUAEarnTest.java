package com.cyvotro.pages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;

import com.cyvotro.Host;
import com.cyvotro.R;
import com.cyvotro.templates.Page;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class SUAEarnTest {

	/** The three walls are listed; TrialPay has no offers; the two web walls open in the page and close again. */
	@Test
	public void offerWallsOpenAndClose() throws Exception {
		Main main = Host.Start_SignedIn("alice", "alice-pass");
		SUAEarn earn = Host.Open_FromMenu(main, R.integer.link_tag_suaearn);
		String list = Host.Text(earn.swipeRefresh);
		assertTrue(list, list.startsWith("TrialPay\nGreat opportunities") && list.contains("\nRadium One\n") && list.contains("\nSuperRewards\n"));

		Row(earn, "TrialPay").performClick();
		assertEquals("There are no offers to show you from this provider. Please try your request again later.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		assertFalse(Page.progress.isShowing());

		// Radium One: the wall's site cannot be reached here, so the web view is played reporting
		// its load finished.
		Row(earn, "Radium One").performClick();
		Host.Settle();
		ShadowWebView radium = shadowOf(earn.webView);
		assertTrue(radium.getLastLoadData().data.contains("src='https://panel.gwallet.com/network-node/impression?lid=point2shop&amp;format=html&amp;userId=1001&amp;"));
		radium.getWebViewClient().onPageFinished(earn.webView, radium.getLastLoadedUrl());
		assertFalse(Page.progress.isShowing());
		assertTrue(Host.Menu_Item(earn, R.id.options_suaearn_close).isVisible());
		// A link out of the wall opens outside the app.
		assertTrue(radium.getWebViewClient().shouldOverrideUrlLoading(earn.webView, "https://advertiser.example/offer"));
		assertEquals("https://advertiser.example/offer", shadowOf(earn).getNextStartedActivity().getDataString());
		shadowOf(earn).clickMenuItem(R.id.options_suaearn_close);
		Host.Settle();
		assertEquals(View.GONE, earn.webView.getVisibility());
		assertFalse(Host.Menu_Item(earn, R.id.options_suaearn_close).isVisible());

		// SuperRewards asks the server first, then shows its wall; Back leaves it.
		Row(earn, "SuperRewards").performClick();
		Host.Settle();
		WebView superRewards = earn.webView;
		assertTrue(shadowOf(superRewards).getLastLoadData().data.contains("src='https://www.superrewards-offers.com/super/offers?h=YOUR_SUPERREWARDS_APP_HASH&uid=1001&mode=survey'"));
		assertEquals(View.VISIBLE, superRewards.getVisibility());
		assertTrue(Host.Menu_Item(earn, R.id.options_suaearn_close).isVisible());
		earn.Back();
		Host.Settle();
		assertEquals(View.GONE, superRewards.getVisibility());
		assertFalse(Host.Menu_Item(earn, R.id.options_suaearn_close).isVisible());
		assertTrue(Host.Text(earn.pageBody).contains("SuperRewards\n"));
	}

	static View Row(SUAEarn earn, String title) {
		return (View) Host.Find_Text(earn.swipeRefresh, title).getParent();
	}
}
