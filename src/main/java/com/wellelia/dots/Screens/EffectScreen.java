package com.wellelia.dots.Screens;

import com.wellelia.dots.Global;
import com.wellelia.dots.Level;
import com.wellelia.pixelengine.Entity.UIObject;
import com.wellelia.pixelengine.Graphics.DrawableImage;
import com.wellelia.pixelengine.Graphics.PrimativeQuad;
import com.wellelia.pixelengine.ObjectRegistry;
import com.wellelia.pixelengine.Screens.Screen;
import com.wellelia.pixelengine.Utility.TimeSystem;

import java.util.ArrayList;
import java.util.Random;

/**
 * Sparks over the board. spawnSparks puts this screen on top of the UI layer; it leaves once its
 * sparks have faded.
 */
public class EffectScreen extends Screen
{
	private static final float SPARK_SIZE = 14f;
	private static final long SPARK_LIFE = 400;

	private static class Spark
	{
		UIObject object = new UIObject();
		float speedX;
		float speedY;
		long age;
	}

	private final ArrayList<Spark> mSparks = new ArrayList<Spark>();
	private final Random mRandom = new Random();

	/**
	 * count sparks of the group's colour fly out from x, y (game units), only while particles are on.
	 */
	public void spawnSparks(float x, float y, int group, int count)
	{
		if (!Global.isParticleOn)
			return;
		for (int i = 0; i < count; i++)
		{
			Spark spark = new Spark();
			DrawableImage image = ObjectRegistry.libraryDrawableImage.getNewImage(new PrimativeQuad(null));
			spark.object.setImage(image);
			spark.object.imageScale.setBaseValue(SPARK_SIZE / image.getWidth());
			spark.object.setPosition(x, y);
			Level.setColorByGroup(spark.object, group, 1);
			double angle = mRandom.nextDouble() * 2 * Math.PI;
			float speed = 300 + mRandom.nextFloat() * 300;
			spark.speedX = (float) Math.cos(angle) * speed;
			spark.speedY = (float) Math.sin(angle) * speed;
			mSparks.add(spark);
		}
		activate();
	}

	@Override
	public void update()
	{
		for (int i = 0; i < mSparks.size(); i++)
		{
			Spark spark = mSparks.get(i);
			spark.age += TimeSystem.ElapsedTime;
			if (spark.age >= SPARK_LIFE)
			{
				mSparks.remove(i--);
				continue;
			}
			spark.object.setPosition(spark.object.position.X + spark.speedX * TimeSystem.ElapsedTime / 1000f,
					spark.object.position.Y + spark.speedY * TimeSystem.ElapsedTime / 1000f);
			spark.object.color.color[3] = 1f - (float) spark.age / SPARK_LIFE;
		}
		if (mSparks.isEmpty())
			deactivate();
	}

	@Override
	public void scheduleForDraw()
	{
		for (Spark spark : mSparks)
			spark.object.scheduleForDraw();
	}

	/**
	 * Sparks never take the back key: they end and the screen below answers it.
	 */
	@Override
	public boolean doBackButton()
	{
		mSparks.clear();
		deactivate();
		return ObjectRegistry.screenManager.doBackButton();
	}

	@Override
	public void preloadTextures()
	{
	}

	@Override
	public void allocate()
	{
	}

	@Override
	public void deallocate()
	{
	}

	@Override
	public void reset()
	{
	}

	@Override
	public void doScreenAction(int actionID)
	{
	}
}
