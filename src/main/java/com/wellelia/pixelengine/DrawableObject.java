package com.wellelia.pixelengine;

import com.wellelia.pixelengine.Effects.Effect;
import com.wellelia.pixelengine.Effects.EffectManager;
import com.wellelia.pixelengine.Entity.EntityManagerSimple;
import com.wellelia.pixelengine.Graphics.Drawable;
import com.wellelia.pixelengine.Graphics.PixelColor;
import com.wellelia.pixelengine.Graphics.PixelColor4;
import com.wellelia.pixelengine.Graphics.RenderElement;
import com.wellelia.pixelengine.Utility.Vector3;

/**
 * An object with an image, drawn at its position. Children are placed, scaled, rotated and faded
 * relative to their parent; rElement holds what was last handed to the renderer, in absolute terms.
 */
public class DrawableObject extends BaseObject
{
	public Vector3 position = new Vector3();
	public PixelColor color = new PixelColor4();
	public ScaleValue imageScale = new ScaleValue();
	public float rotation;
	public boolean isScreenSpace;
	public DrawableObject parent;
	public RenderElement rElement;
	public EffectManager mEffectManager = new EffectManager(this);
	/** The list that holds this object, which it leaves when recycled. */
	public EntityManagerSimple holder;
	protected ChildrenManager children;
	private Drawable mImage;
	private int mWidth;
	private int mHeight;

	public void setPosition(float x, float y)
	{
		position.X = x;
		position.Y = y;
	}

	public void setPosition(float x, float y, float z)
	{
		position.setVector(x, y, z);
	}

	public void setPosition(Vector3 pos)
	{
		position.setVector(pos);
	}

	/** Drops the old image, unlike setImageKeepOld. */
	public void setImage(Drawable image)
	{
		if (mImage != null && mImage != image)
			mImage.recycle();
		mImage = image;
	}

	public void setImageKeepOld(Drawable image)
	{
		mImage = image;
	}

	public Drawable getImage()
	{
		return mImage;
	}

	public void setWidth(int width)
	{
		mWidth = width;
	}

	public void setHeight(int height)
	{
		mHeight = height;
	}

	/** The size set with setWidth, else the image's. */
	public int getWidth()
	{
		return mWidth > 0 ? mWidth : mImage != null ? mImage.getWidth() : 0;
	}

	public int getHeight()
	{
		return mHeight > 0 ? mHeight : mImage != null ? mImage.getHeight() : 0;
	}

	public float getHalfWidth()
	{
		return getWidth() / 2f;
	}

	public float getHalfHeight()
	{
		return getHeight() / 2f;
	}

	public float getScaledWidth()
	{
		return getWidth() * imageScale.getX();
	}

	public float getScaledHeight()
	{
		return getHeight() * imageScale.getY();
	}

	public float getScaledHalfWidth()
	{
		return getScaledWidth() / 2f;
	}

	public float getScaledHalfHeight()
	{
		return getScaledHeight() / 2f;
	}

	public void add(DrawableObject child)
	{
		if (children == null)
			children = new ChildrenManager(this);
		children.add(child);
	}

	/** Removes a child or a child's descendant; anything else is left alone. */
	public void remove(DrawableObject child)
	{
		for (DrawableObject above = child.parent; above != null; above = above.parent)
		{
			if (above == this && child.holder != null)
			{
				child.holder.remove(child);
				return;
			}
		}
	}

	public void clearChildren()
	{
		if (children != null)
			children.clear();
	}

	public void addEffect(Effect effect)
	{
		mEffectManager.add(effect);
	}

	public void clearEffects()
	{
		mEffectManager.recycle();
	}

	public void update()
	{
		mEffectManager.update();
		if (children != null)
			children.update();
	}

	/** Fills rElement with the absolute placement, hands it to the renderer, then draws the children. */
	public void scheduleForDraw()
	{
		float x = position.X;
		float y = position.Y;
		float scaleX = imageScale.getX();
		float scaleY = imageScale.getY();
		float angle = rotation;
		float alpha = color.color[3];
		boolean screenSpace = isScreenSpace;
		for (DrawableObject above = parent; above != null; above = above.parent)
		{
			float aboveScaleX = above.imageScale.getX();
			float aboveScaleY = above.imageScale.getY();
			x = above.position.X + x * aboveScaleX;
			y = above.position.Y + y * aboveScaleY;
			scaleX *= aboveScaleX;
			scaleY *= aboveScaleY;
			angle += above.rotation;
			alpha *= above.color.color[3];
			screenSpace |= above.isScreenSpace;
		}
		if (rElement == null)
			rElement = new RenderElement();
		rElement.position.setVector(x, y, position.Z);
		rElement.scaleX = scaleX;
		rElement.scaleY = scaleY;
		rElement.rotation = angle;
		rElement.color.setColor(color.color[0], color.color[1], color.color[2], alpha);
		rElement.isScreenSpace = screenSpace;
		rElement.image = mImage;
		rElement.scaledHalfWidth = getHalfWidth() * scaleX;
		rElement.scaledHalfHeight = getHalfHeight() * scaleY;
		rElement.isValid = true;
		if (mImage != null)
			ObjectRegistry.gameRenderer.addRenderElement(rElement);
		if (children != null)
			children.scheduleForDraw();
	}

	@Override
	public void reset()
	{
		mEffectManager.recycle();
	}

	/** Drops effects, children and image, and leaves the list that holds this object. */
	public void recycle()
	{
		mEffectManager.recycle();
		if (children != null)
			children.recycle();
		if (mImage != null)
			mImage.recycle();
		mImage = null;
		if (holder != null)
			holder.remove(this);
	}
}
