/*
 * Checks the menu's promotion widget as built from a cached promotion list when no server answer
 * arrives. restartWithCachedList writes the list and two game images to the disk cache and
 * restarts the activity and engine so startup reads them. settle then waits for the background
 * work and for the UI frames that follow it. The widget's children are taken by position as bar,
 * toggle and game row, and edges gives pixel bounds that tell whether the bar sits below the
 * screen or on it. forgetPromotion clears the promotion's static fields so one test's list cannot
 * reach the next.
 */
package com.wellelia.pixelengine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.MotionEvent;

import com.wellelia.dots.GameTest;
import com.wellelia.dots.Global;
import com.wellelia.pixelengine.Promotion.PixelPromotion;
import com.wellelia.pixelengine.Promotion.PromotionWidget;
import com.wellelia.pixelengine.Utility.LinkedListNode;

import org.junit.After;
import org.junit.Test;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

/**
 * The menu's promotion widget. The promotion server's host (promo.example) never resolves, so every request
 * here fails at once on this machine and the widget comes from the disk cache. A phone-shaped screen.
 */
@Config(qualifiers = "w360dp-h640dp")
public class PromotionTest extends GameTest
{
	/**
	 * This is a template for one promotion entry; %1$s is filled with the game's name everywhere
	 * it appears.
	 */
	private static final String GAME = "{\"androidMarketID\":\"com.other.%1$s\",\"packageName\":\"com.other.%1$s\",\"name\":\"%1$s\",\"mediaURL\":\"http://promo.example/img/%1$s.png\"}";

	@After
	public void forgetPromotion() throws Exception
	{
		// localPromoList is private and static, so it is cleared by reflection with a null owner.
		Field cached = PixelPromotion.class.getDeclaredField("localPromoList");
		cached.setAccessible(true);
		cached.set(null, null);
		PixelPromotion.promoList = null;
		PixelPromotion.widget = null;
	}

	/** Waits for the background tasks (server request, cache read) and what they hand to the UI thread. */
	private void settle() throws Exception
	{
		for (int i = 0; i < 3; i++)
		{
			// The serial executor runs tasks in order, so once this empty marker finishes,
			// everything queued before it has finished too. A frame then runs what those tasks
			// posted, which may queue more work, hence the three rounds. get throws after 20
			// seconds if the queue never drains.
			FutureTask<Void> marker = new FutureTask<Void>(() -> null);
			AsyncTask.SERIAL_EXECUTOR.execute(marker);
			marker.get(20, TimeUnit.SECONDS);
			frames(1);
		}
		// The 50 extra frames let whatever the menu started in response keep running.
		frames(50);
	}

	private PromotionWidget widgetOnMenu()
	{
		for (LinkedListNode n = Global.menuScreen.drawableObjectList.objs.getRoot(); n != null; n = n.Next)
			if (n.object instanceof PromotionWidget)
				return (PromotionWidget) n.object;
		return null;
	}

	private static DrawableObject child(DrawableObject o, int index)
	{
		LinkedListNode n = o.children.objs.getRoot();
		// This walks the linked list from its root; the tests rely on the children coming in the
		// order bar, toggle, game row.
		for (int i = 0; i < index; i++)
			n = n.Next;
		return (DrawableObject) n.object;
	}

	/** Screen pixels (y from the top) of an object's top and bottom edges. */
	private float[] edges(DrawableObject o)
	{
		// Half the height in game units times gameScale gives pixels: for example, 20 units at
		// scale 1.5 are 30 pixels above and below the centre.
		float half = o.rElement.scaledHalfHeight * ObjectRegistry.contextParameters.gameScale;
		return new float[] { pixels(o)[1] - half, pixels(o)[1] + half };
	}

	/** Caches a list (games one and two, this game, a game for another store) from an earlier run and starts again. */
	private PromotionWidget restartWithCachedList() throws Exception
	{
		// The list has four entries, but only games one and two end up in the row, as the later
		// size check of 2 shows; this game and the entry without androidMarketID are left out.
		ObjectRegistry.diskCache.addStringToCache("promotionjson", "{\"imageVersion\":1,\"promotionList\":[" + String.format(GAME, "one")
				+ ",{\"androidMarketID\":\"us\",\"packageName\":\"com.wellelia.dots\",\"name\":\"us\",\"mediaURL\":\"u/us.png\"},"
				+ "{\"amazonMarketID\":\"B0\",\"packageName\":\"com.other.amz\",\"name\":\"amz\",\"mediaURL\":\"u/amz.png\"}," + String.format(GAME, "two") + "]}");
		ObjectRegistry.diskCache.addBitmapToCache("onepng", Bitmap.createBitmap(128, 128, Bitmap.Config.ARGB_8888));
		ObjectRegistry.diskCache.addBitmapToCache("twopng", Bitmap.createBitmap(128, 128, Bitmap.Config.ARGB_8888));
		// The restart makes startup build the widget from these cached entries.
		controller.pause().stop().destroy();
		ObjectRegistry.engine.stopEngine();
		start();
		settle();
		return widgetOnMenu();
	}

	@Test
	public void cachedListGivesAClosedWidgetWhoseGameOpensItsStorePage() throws Exception
	{
		PromotionWidget widget = restartWithCachedList();
		DrawableObject bar = child(widget, 0), toggle = child(widget, 1), games = child(widget, 2);
		float bottom = ObjectRegistry.contextParameters.viewHeight;
		assertEquals(2, games.children.objs.size());
		// When closed, the bar's top lies at or below the screen's bottom, and only the toggle
		// straddles that edge.
		assertTrue(edges(bar)[0] >= bottom - 1);
		assertTrue(edges(toggle)[0] < bottom && edges(toggle)[1] > bottom);

		tap(toggle);
		// When opened, the bar rises until its bottom meets the screen's bottom.
		assertEquals(bottom, edges(bar)[1], 1);
		tap(child(games, 1));
		// The second game in the row is two, and tapping it starts an activity viewing its store
		// page.
		assertEquals("market://details?id=com.other.two", shadowOf(activity).getNextStartedActivity().getDataString());
	}

	@Test
	public void dragScrollsTheRowWithoutOpeningAGameAndTheToggleCloses() throws Exception
	{
		PromotionWidget widget = restartWithCachedList();
		DrawableObject bar = child(widget, 0), toggle = child(widget, 1), game = child(child(widget, 2), 0);
		tap(toggle);
		float[] at = pixels(game);
		touch(MotionEvent.ACTION_DOWN, at);
		touch(MotionEvent.ACTION_MOVE, new float[] { at[0] + 40, at[1] });
		touch(MotionEvent.ACTION_MOVE, new float[] { at[0] + 90, at[1] });
		touch(MotionEvent.ACTION_UP, new float[] { at[0] + 90, at[1] });
		frames(2);
		// The game moves the full 90 pixels with the drag and no activity starts, so a drag is not
		// taken as a tap.
		assertEquals(at[0] + 90, pixels(game)[0], 1);
		assertNull(shadowOf(activity).getNextStartedActivity());

		tap(toggle);
		// Tapping the toggle again puts the bar back below the screen.
		assertTrue(edges(bar)[0] >= ObjectRegistry.contextParameters.viewHeight - 1);
	}

	@Test
	public void emptyCacheStartShowsTheMenuWithoutAWidget() throws Exception
	{
		// Nothing is cached in this test, so the failed request leaves the menu working with no
		// widget and the engine still running.
		settle();
		assertNull(widgetOnMenu());
		assertNull(PixelPromotion.widget);
		assertTrue(Global.menuScreen.isActive());
		assertTrue(Shown.of(Global.menuScreen.drawableObjectList).contains("Settings"));
		assertTrue(ObjectRegistry.engineThread.isAlive());
	}
}
