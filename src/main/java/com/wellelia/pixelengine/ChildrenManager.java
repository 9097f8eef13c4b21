package com.wellelia.pixelengine;

import com.wellelia.pixelengine.Entity.EntityManagerSimple;

/**
 * The list of an object's children: an object added here gets the owner as its parent, so it is
 * placed, scaled and faded relative to it.
 */
public class ChildrenManager extends EntityManagerSimple
{
	private DrawableObject mOwner;

	public ChildrenManager()
	{
	}

	public ChildrenManager(DrawableObject owner)
	{
		mOwner = owner;
	}

	@Override
	public void add(DrawableObject obj)
	{
		super.add(obj);
		obj.parent = mOwner;
	}
}
