/*
 * Buys the first point pack through the scores screen and the "Get More Points" dialog, then plays
 * the store's reply back into the game by hand. buyFirstPack takes the intent the game started for
 * a result, builds PurchaseActivity from it and passes that activity's result code and intent to
 * receiveResult, so the whole billing round trip runs inside one test. The static
 * BillingService.paid decides whether the reply counts as paid, and unpay clears it after each
 * test so a paid run cannot carry into the next.
 */
package com.wellelia.dots;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.wellelia.pixelengine.Shown;

import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import store.billing.BillingService;
import store.billing.PurchaseActivity;

/** Point packs through "Get More Points" against the store stand-in. */
public class PointPackTest extends GameTest
{
	@After
	public void unpay()
	{
		BillingService.paid = false;
	}

	private int dots()
	{
		return db().getInventory("dots");
	}

	/** Menu Scores, the "+" by the points, then the 5,000 pack; returns the store's answer delivered back. */
	private String buyFirstPack()
	{
		tap(Shown.find(Global.menuScreen.drawableObjectList, "Scores"));
		frames(20);
		tap(Global.resultScreen.buyDots);
		frames(20);
		assertTrue(Global.dialogScreen.isActive());
		assertTrue(Shown.of(Global.dialogScreen.drawableObjectList).containsAll(Arrays.asList(
				"Get More Points", "Buy 5,000 points ($0.99)", "Buy 15,000 points ($1.99)", "Buy 50,000 points ($4.99)")));
		tap(Global.dialogScreen.button1);
		// The dialog's first button starts the store for a result; the shadow hands back that
		// recorded request instead of launching anything.
		ShadowActivity.IntentForResult req = shadowOf(activity).getNextStartedActivityForResult();
		PurchaseActivity store = Robolectric.buildActivity(PurchaseActivity.class, req.intent).create().get();
		// The store activity is only created, and whatever result code and intent it holds by then
		// are routed to the game's result handler.
		shadowOf(activity).receiveResult(req.intent, shadowOf(store).getResultCode(), shadowOf(store).getResultIntent());
		frames(2);
		// The SKU read back from the request tells which pack the first button maps to.
		return req.intent.getStringExtra(BillingService.EXTRA_SKU);
	}

	@Test
	public void anUnpaidPackCreditsNothing()
	{
		int before = dots();
		// An unpaid reply still closes the dialog back to the scores screen, but changes no
		// balance and raises no thank-you alert.
		assertEquals("dots5k", buyFirstPack());
		assertEquals(before, dots());
		assertFalse(Global.dialogScreen.isActive());
		assertTrue(Global.resultScreen.isActive());
		assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void aPaidPackIsConsumedAndCredited()
	{
		BillingService.paid = true;
		int before = dots();
		buyFirstPack();
		// A paid reply adds exactly 5,000, and both balance labels show it, including the shop's,
		// though the shop is not open.
		assertEquals(before + 5000, dots());
		assertEquals("You have : " + (before + 5000) + " points", Shown.of(one(Global.resultScreen.dotsLabel)).get(0));
		assertEquals("You have : " + (before + 5000) + " points", Shown.of(one(Global.powerScreen.dotsLabel)).get(0));
		assertEquals("Thank you for your purchase!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}
}
