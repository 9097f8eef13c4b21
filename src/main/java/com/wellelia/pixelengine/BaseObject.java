/*
 * Base of engine objects: a validity flag plus a reset that each subclass defines.
 */
package com.wellelia.pixelengine;

public abstract class BaseObject
{
	public boolean isValid;

	public abstract void reset();
}
