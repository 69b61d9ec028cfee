/*
 * Drives the Cart page for alice through its menu toggle between cart and wishlist, and for bob
 * through the empty and failing paths. After each toggle and refresh the list text is compared.
 * The action title and the toggle's own label show which list is current.
 */
package com.cyvotro.pages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.cyvotro.Host;
import com.cyvotro.R;
import com.cyvotro.templates.Page;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class CartTest {

	/** The cart, the toggle to the wishlist (which a pull to refresh keeps) and back. */
	@Test
	public void cartAndWishlist() throws Exception {
		Cart cart = Host.Open_FromMenu(Host.Start_SignedIn("alice", "alice-pass"), R.integer.link_tag_cart);
		String cartText = Host.Text(cart.swipeRefresh.GetContent());
		// Only the prefix is pinned, because the row's date value follows it and is not fixed by
		// the test.
		assertTrue(cartText, cartText.startsWith("Gift Card $5\nCost: 500 points\nMerchant: Amazon\nDate: "));

		Host.Tap_Menu(cart, R.id.options_cart_cycle);
		String wishlist = "Headphones\nCost: 4200 points\nMerchant: Best Buy\n";
		assertEquals(wishlist, Host.Text(cart.swipeRefresh.GetContent()));
		assertEquals("My Wishlist", cart.actionTitle.getText().toString());
		assertEquals("Show Cart", Host.Menu_Item(cart, R.id.options_cart_cycle).getTitle().toString());
		// A refresh while the wishlist shows must reload the wishlist, not fall back to the cart.
		cart.Refresh();
		Host.Settle();
		assertEquals(wishlist, Host.Text(cart.swipeRefresh.GetContent()));

		Host.Tap_Menu(cart, R.id.options_cart_cycle);
		assertEquals(cartText, Host.Text(cart.swipeRefresh.GetContent()));
		assertEquals("My Cart", cart.actionTitle.getText().toString());
	}

	/** An empty cart and wishlist each say so; a failed load is told and the spinner stops. */
	@Test
	public void emptyListsAndAFailedLoad() throws Exception {
		Cart cart = Host.Open_FromMenu(Host.Start_SignedIn("bob", "bob-pass"), R.integer.link_tag_cart);
		// The whole swipeRefresh view is read here, not only GetContent, so the placeholder
		// message is caught wherever it sits.
		assertEquals("You have no items in your cart at this time. Please try your request again later.\n", Host.Text(cart.swipeRefresh));
		Host.Tap_Menu(cart, R.id.options_cart_cycle);
		assertEquals("You have no items in your wishlist at this time. Please try your request again later.\n", Host.Text(cart.swipeRefresh));

		// Once Start_Backend is called again after sign-in, the next refresh is expected to fail.
		// The test checks both the error dialog and that the shared Page.progress spinner was
		// hidden.
		Host.Start_Backend();
		cart.Refresh(null);
		Host.Settle();
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().startsWith("There was a problem loading your cart"));
		assertFalse(Page.progress.isShowing());
	}
}
