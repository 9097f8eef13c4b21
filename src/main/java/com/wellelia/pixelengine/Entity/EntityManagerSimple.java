package com.wellelia.pixelengine.Entity;

import com.wellelia.pixelengine.DrawableObject;
import com.wellelia.pixelengine.Utility.LinkedList;
import com.wellelia.pixelengine.Utility.LinkedListNode;

/**
 * A list of objects updated and drawn in the order they were added. Objects may leave the list
 * while it is being walked.
 */
public class EntityManagerSimple
{
	public LinkedList objs = new LinkedList();

	public void add(DrawableObject obj)
	{
		objs.add(obj);
		obj.holder = this;
	}

	public void remove(DrawableObject obj)
	{
		if (objs.remove(obj) && obj.holder == this)
			obj.holder = null;
	}

	public void clear()
	{
		objs.clear();
	}

	public void update()
	{
		LinkedListNode node = objs.getRoot();
		while (node != null)
		{
			DrawableObject obj = (DrawableObject) node.object;
			node = node.Next;
			obj.update();
		}
	}

	public void scheduleForDraw()
	{
		LinkedListNode node = objs.getRoot();
		while (node != null)
		{
			DrawableObject obj = (DrawableObject) node.object;
			node = node.Next;
			obj.scheduleForDraw();
		}
	}

	/** Recycles every object and empties the list. */
	public void recycle()
	{
		LinkedListNode node = objs.getRoot();
		while (node != null)
		{
			DrawableObject obj = (DrawableObject) node.object;
			node = node.Next;
			obj.recycle();
		}
		objs.clear();
	}
}
