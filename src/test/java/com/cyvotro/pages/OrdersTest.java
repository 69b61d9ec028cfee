/*
 * Robolectric tests that open Orders from Main's menu against the test server. They check the
 * status filter, the cart, the page for a user with no orders, and a load that fails after a
 * server restart.
 */
package com.cyvotro.pages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.Spinner;

import com.cyvotro.Host;
import com.cyvotro.R;
import com.cyvotro.templates.Page;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class OrdersTest {

	/** The orders, under their status filter; the cart opens from them, and on return the orders still reload. */
	@Test
	public void ordersFilterAndCart() throws Exception {
		Orders orders = Host.Open_FromMenu(Host.Start_SignedIn("alice", "alice-pass"), R.integer.link_tag_orders);
		ViewGroup list = orders.swipeRefresh.GetContent();
		// The first child of the list is the status filter, which is why "All" or "Pending" leads
		// the list text.
		Spinner status = (Spinner) list.getChildAt(0);
		assertEquals("All\nGift Card $10\n\nCost: 1000 pts.\nStatus: Approved\nETA: 2017-05-10 to 2017-05-14\n"
				+ "Movie Ticket\n\nCost: 800 pts.\nStatus: Pending\nETA: 2017-05-20 to 2017-05-25\n", Host.Text(list));

		status.setSelection(1);
		// 100 ms of idle time lets the selection callback run and start the filtered load, and
		// Settle lets that load finish.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		Host.Settle();
		assertEquals("Pending\nMovie Ticket\n\nCost: 800 pts.\nStatus: Pending\nETA: 2017-05-20 to 2017-05-25\n", Host.Text(orders.swipeRefresh.GetContent()));

		shadowOf(orders).clickMenuItem(R.id.options_orders_cart);
		// The request is peeked before Start_Next takes it, so its intent and request code can be
		// used for the result below.
		ShadowActivity.IntentForResult opened = shadowOf(orders).peekNextStartedActivityForResult();
		Cart cart = Host.Start_Next(orders);
		assertTrue(Host.Text(cart.swipeRefresh.GetContent()).startsWith("Gift Card $5\n"));
		cart.finish();
		// Cart was opened for a result, which comes back to Orders.
		assertTrue(opened.requestCode >= 0);
		shadowOf(orders).receiveResult(opened.intent, Activity.RESULT_CANCELED, null);
		orders.Refresh();
		Host.Settle();
		// The progress dialog closing shows that the reload after the returned result finished.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertTrue(Host.Text(orders.swipeRefresh.GetContent()).contains("Movie Ticket"));
	}

	/** With no orders the page says so; a failed load is told and the spinner stops. */
	@Test
	public void noOrdersAndAFailedLoad() throws Exception {
		Orders orders = Host.Open_FromMenu(Host.Start_SignedIn("bob", "bob-pass"), R.integer.link_tag_orders);
		assertTrue(Host.Text(orders.swipeRefresh).endsWith("You have no orders to show at this time. Please try your request again later.\n"));

		// Restarting the server drops the sign-in, so this Refresh fails.
		Host.Start_Backend();
		orders.Refresh(null);
		Host.Settle();
		assertEquals("There was a problem loading your orders. Please try your request again later.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		assertFalse(Page.progress.isShowing());
	}
}
