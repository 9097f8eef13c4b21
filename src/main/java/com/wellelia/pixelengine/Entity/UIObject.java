/*
 * A DrawableObject type that adds no fields or behaviour of its own.
 */
package com.wellelia.pixelengine.Entity;

import com.wellelia.pixelengine.DrawableObject;

public class UIObject extends DrawableObject
{
}
