package com.wellelia.dots;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.wellelia.pixelengine.DrawableObject;
import com.wellelia.pixelengine.Entity.EntityManagerSimple;
import com.wellelia.pixelengine.ObjectRegistry;
import com.wellelia.pixelengine.Shown;
import com.wellelia.pixelengine.Utility.LinkedListNode;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Starts MainActivity as a player does, waits for the load step, then drives frames and touches itself. */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTest
{
	protected ActivityController<MainActivity> controller;
	protected MainActivity activity;

	@Before
	public void start() throws Exception
	{
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
		ObjectRegistry.loadthread.join(30000);
		ObjectRegistry.engine.pauseFromFocusChanged();
		frames(40);
	}

	@After
	public void stop()
	{
		ObjectRegistry.engine.stopEngine();
	}

	/** Runs n frames of 25 ms each, then what the frames posted to the UI thread. */
	protected void frames(int n)
	{
		for (int i = 0; i < n; i++)
		{
			ShadowSystemClock.advanceBy(Duration.ofMillis(25));
			ObjectRegistry.engineThread.doFrame();
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Screen pixels (y from the top) of an object's centre, as last drawn. */
	protected float[] pixels(DrawableObject o)
	{
		float x = o.rElement.position.X, y = o.rElement.position.Y;
		if (!o.rElement.isScreenSpace)
		{
			x = x * ObjectRegistry.contextParameters.gameScale + ObjectRegistry.contextParameters.viewWidth / 2f;
			y = y * ObjectRegistry.contextParameters.gameScale + ObjectRegistry.contextParameters.viewHeight / 2f;
		}
		return new float[] { x, ObjectRegistry.contextParameters.viewHeight - y };
	}

	protected void touch(int action, float[] at)
	{
		ShadowSystemClock.advanceBy(Duration.ofMillis(30));
		long now = SystemClock.uptimeMillis();
		activity.onTouchEvent(MotionEvent.obtain(now, now, action, at[0], at[1], 0));
		frames(1);
	}

	protected void tap(DrawableObject o)
	{
		float[] at = pixels(o);
		touch(MotionEvent.ACTION_DOWN, at);
		touch(MotionEvent.ACTION_UP, at);
		frames(20);
	}

	protected void back()
	{
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		frames(20);
	}

	protected static Database db()
	{
		return (Database) ObjectRegistry.gameDatabase;
	}

	/** A list holding just o, to read its texts or look below it. */
	protected static EntityManagerSimple one(DrawableObject o)
	{
		EntityManagerSimple list = new EntityManagerSimple();
		list.objs.add(o);
		return list;
	}

	/** Every object of a list and their children, depth first. */
	protected static List<DrawableObject> all(EntityManagerSimple list)
	{
		List<DrawableObject> out = new ArrayList<DrawableObject>();
		for (LinkedListNode n = list.objs.getRoot(); n != null; n = n.Next)
		{
			out.add((DrawableObject) n.object);
			if (Shown.children((DrawableObject) n.object) != null)
				out.addAll(all(Shown.children((DrawableObject) n.object)));
		}
		return out;
	}
}
