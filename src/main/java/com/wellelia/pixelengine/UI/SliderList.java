package com.wellelia.pixelengine.UI;

import com.wellelia.pixelengine.DrawableObject;
import com.wellelia.pixelengine.Entity.UIObject;
import com.wellelia.pixelengine.Input.InputEventPointer;
import com.wellelia.pixelengine.ObjectRegistry;
import com.wellelia.pixelengine.Utility.LinkedListNode;
import com.wellelia.pixelengine.Utility.Vector2;

/**
 * A row (or, with isVerticalList, a column) of items laid out from initialOffset, spacing apart. A
 * drag that starts inside the list's size scrolls the items and cancels a press on them. Only plain
 * dragging is done: velocity and snapping are not.
 */
public class SliderList extends UIObject
{
	public boolean enableVelocity;
	public boolean enableSnapToIndex;
	public boolean enableSnapToEnds;
	public boolean isVerticalList;
	public float spacing;
	public float initialOffset;
	private int mCount;
	private float mNext;
	private float mLast;
	private final Vector2 mPoint = new Vector2();

	@Override
	public void add(DrawableObject item)
	{
		if (mCount++ == 0)
			mNext = initialOffset;
		if (isVerticalList)
		{
			item.setPosition(0, mNext - item.getScaledHalfHeight());
			mNext -= item.getScaledHeight() + spacing;
		}
		else
		{
			item.setPosition(mNext + item.getScaledHalfWidth(), 0);
			mNext += item.getScaledWidth() + spacing;
		}
		super.add(item);
	}

	/** Takes the drags before the items see them, then updates the items. */
	@Override
	public void update()
	{
		LinkedListNode walker = ObjectRegistry.inputSystem.inputEvents.getRoot();
		while (walker != null)
		{
			LinkedListNode node = walker;
			walker = walker.Next;
			if (!(node.object instanceof InputEventPointer) || rElement == null)
				continue;
			InputEventPointer pointer = (InputEventPointer) node.object;
			toWorld(pointer.origin);
			if (Math.abs(mPoint.X - rElement.position.X) > rElement.scaledHalfWidth
					|| Math.abs(mPoint.Y - rElement.position.Y) > rElement.scaledHalfHeight)
				continue;
			toWorld(pointer.down);
			float at = isVerticalList ? mPoint.Y : mPoint.X;
			if (pointer.state == InputEventPointer.InputState.MoveEvent)
			{
				ObjectRegistry.inputSystem.inputEvents.remove(node);
				scroll(at - mLast);
			}
			mLast = at;
		}
		super.update();
	}

	private void toWorld(Vector2 screenPoint)
	{
		mPoint.setVector(screenPoint.X, screenPoint.Y);
		ObjectRegistry.camera.getCamToWorld(mPoint);
	}

	private void scroll(float distance)
	{
		if (children == null)
			return;
		for (LinkedListNode node = children.objs.getRoot(); node != null; node = node.Next)
		{
			DrawableObject item = (DrawableObject) node.object;
			if (isVerticalList)
				item.setPosition(item.position.X, item.position.Y + distance);
			else
				item.setPosition(item.position.X + distance, item.position.Y);
			if (item instanceof ButtonUI)
				((ButtonUI) item).setButtonState(ButtonUI.ButtonState.UP);
		}
	}
}
