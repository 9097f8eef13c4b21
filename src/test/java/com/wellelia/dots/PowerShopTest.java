/*
 * Drives the power shop as a player does and checks the inventory counts behind it. openShop
 * reaches the shop from the scores screen by touching a computed point on one of three power
 * cards; the tests then buy an item, get sent to the point-pack dialog when the balance is short,
 * swipe between cards, and spend stock through useDots. The last test stops the engine, destroys
 * the activity and runs start again, so the counts it reads afterwards come from what the database
 * kept.
 */
package com.wellelia.dots;

import static com.wellelia.pixelengine.Shown.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;

import com.wellelia.dots.Screens.PowerScreen;
import com.wellelia.pixelengine.DrawableObject;
import com.wellelia.pixelengine.Graphics.DrawableNumber;
import com.wellelia.pixelengine.ObjectRegistry;
import com.wellelia.pixelengine.Shown;

import org.junit.Test;

import java.util.List;

/** The power shop and the item counts it rests on. */
public class PowerShopTest extends GameTest
{
	/** Opens the shop as a player does: the menu's Scores, then the power bar button of a card (0, 1, 2). */
	PowerScreen openShop(int card)
	{
		tap(find(Global.menuScreen.drawableObjectList, "Scores"));
		// The cards split the width into thirds and the touch hits a third's centre: for card 1 on
		// a 480-pixel view, x = 480 * 3 / 6 = 240. y sits 65 game units above the bottom edge,
		// scaled to pixels and flipped because touch y counts from the top.
		float[] at = { ObjectRegistry.contextParameters.viewWidth * (2 * card + 1) / 6f,
				ObjectRegistry.contextParameters.viewHeight - 65 * ObjectRegistry.contextParameters.gameScale };
		touch(MotionEvent.ACTION_DOWN, at);
		touch(MotionEvent.ACTION_UP, at);
		frames(20);
		assertTrue(Global.powerScreen.isActive());
		return Global.powerScreen;
	}

	List<String> shown(PowerScreen shop)
	{
		return Shown.of(shop.drawableObjectList);
	}

	long count(DrawableObject ui)
	{
		// The counters draw a DrawableNumber, so the shown count is read from the image, not from
		// the database.
		return ((DrawableNumber) ui.getImage()).getNumber();
	}

	@Test
	public void buyWithEnoughPointsSpendsThePrice()
	{
		db().addInventory("dots", 2500);
		PowerScreen shop = openShop(1);
		assertTrue(shown(shop).contains("You have : 2500 points"));
		tap(shop.timeButton);
		tap(shop.timeButton);
		assertTrue("a second tap keeps the pick", shop.isActive() && shop.timeButton.isToggle);
		// The price line itself is the buy button: 2500 - 2000 leaves 500 points and adds 5 to
		// timeStop, shown in the counter and as a "+5" label.
		tap(find(shop.drawableObjectList, "5 for 2000 points"));
		assertEquals(500, db().getInventory("dots"));
		assertEquals(5, db().getInventory("timeStop"));
		assertEquals(5, count(shop.powerTimeUI));
		assertTrue(shown(shop).containsAll(List.of("+5", "You have : 500 points")));
		// Back leaves the shop for the scores screen, whose own time counter must show the same 5.
		back();
		assertFalse(shop.isActive());
		assertTrue("back returns to the scores", Global.resultScreen.isActive());
		assertEquals(5, count(Global.resultScreen.powerTimeUI));
	}

	@Test
	public void buyWithTooFewPointsOffersThePointPacks() throws Exception
	{
		// 3999 is one point short of the 4000 price on card 2, so the buy is refused and neither
		// count moves.
		db().addInventory("dots", 3999);
		PowerScreen shop = openShop(2);
		tap(find(shop.drawableObjectList, "5 for 4000 points"));
		List<String> dialog = Shown.of(Global.dialogScreen.drawableObjectList);
		assertTrue(dialog.toString(), dialog.containsAll(List.of("Not Enough Points.", "Buy 5,000 points ($0.99)",
				"Buy 15,000 points ($1.99)", "Buy 50,000 points ($4.99)")));
		assertEquals(3999, db().getInventory("dots"));
		assertEquals(0, db().getInventory("expander"));
		frames(10);
		back();
		assertFalse(Global.dialogScreen.isActive());

		// The first child of the balance label opens the point-pack dialog, this time titled "Get
		// More Points" rather than "Not Enough Points.".
		DrawableObject label = find(shop.drawableObjectList, "You have : 3999 points");
		tap((DrawableObject) Shown.children(label).objs.getRoot().object);
		assertTrue(Shown.of(Global.dialogScreen.drawableObjectList).contains("Get More Points"));
	}

	@Test
	public void swipeMovesBetweenTheCards()
	{
		PowerScreen shop = openShop(0);
		// Each swipe starts mid-screen, passes one move 80 pixels left and lifts 150 pixels left
		// of where it began.
		float[] at = { ObjectRegistry.contextParameters.viewWidth / 2f, ObjectRegistry.contextParameters.viewHeight / 2f };
		for (int card = 1; card <= 2; card++)
		{
			touch(MotionEvent.ACTION_DOWN, at);
			touch(MotionEvent.ACTION_MOVE, new float[] { at[0] - 80, at[1] });
			touch(MotionEvent.ACTION_UP, new float[] { at[0] - 150, at[1] });
			frames(20);
			// Worked: after the first swipe the strip rests at viewWidthInGame * (1 - 1) = 0,
			// after the second at -viewWidthInGame.
			assertEquals(ObjectRegistry.contextParameters.viewWidthInGame * (1 - card), shop.items.position.X, 0.01f);
		}
		assertTrue(shown(shop).contains("5 for 4000 points"));
		assertTrue(shop.expandButton.isToggle);
		// A rightward swipe with no move event between down and up still turns back one card, and
		// the expand toggle drops with it.
		touch(MotionEvent.ACTION_DOWN, at);
		touch(MotionEvent.ACTION_UP, new float[] { at[0] + 150, at[1] });
		frames(20);
		assertTrue(shown(shop).contains("5 for 1000 points"));
		assertFalse(shop.expandButton.isToggle);
	}

	@Test
	public void useDotsRefusesMoreThanTheBalanceAndCountsSurviveARestart() throws Exception
	{
		db().addInventory("shrinker", 3);
		// A spend of 4 against 3 is refused and leaves the count as it was; spending exactly the
		// balance is allowed and reaches zero.
		assertFalse(db().useDots("shrinker", 4));
		assertEquals(3, db().getInventory("shrinker"));
		assertTrue(db().useDots("shrinker", 3));
		assertEquals(0, db().getInventory("shrinker"));
		db().addInventory("expander", 7);

		// The engine is stopped before the activity is torn down, then start repeats the whole
		// setup, load wait and forty frames included.
		ObjectRegistry.engine.stopEngine();
		controller.pause().stop().destroy();
		start();
		assertEquals(7, db().getInventory("expander"));
		// The stored count and the shop's counter on card 2 must both still show the 7 added
		// before the restart.
		assertEquals(7, count(openShop(2).powerExpandUI));
	}
}
