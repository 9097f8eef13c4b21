package com.wellelia.pixelengine;

import com.wellelia.pixelengine.Entity.EntityManagerSimple;
import com.wellelia.pixelengine.Graphics.DrawableImage;
import com.wellelia.pixelengine.Graphics.PrimativeText;
import com.wellelia.pixelengine.UI.ButtonUI;
import com.wellelia.pixelengine.Utility.LinkedListNode;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** Test helper: the texts that a list's objects and their children show. */
public class Shown
{
	public static List<String> of(EntityManagerSimple list)
	{
		List<String> out = new ArrayList<String>();
		for (LinkedListNode n = list.objs.getRoot(); n != null; n = n.Next)
			add((DrawableObject) n.object, out);
		return out;
	}

	/** The first object of the list whose texts hold the given one: a button by its label, else the innermost object showing it. */
	public static DrawableObject find(EntityManagerSimple list, String text)
	{
		for (LinkedListNode n = list.objs.getRoot(); n != null; n = n.Next)
		{
			DrawableObject o = (DrawableObject) n.object;
			List<String> texts = new ArrayList<String>();
			add(o, texts);
			if (!texts.contains(text))
				continue;
			return o instanceof ButtonUI || o.children == null || !of(o.children).contains(text) ? o : find(o.children, text);
		}
		throw new AssertionError(text + " not in " + of(list));
	}

	/** The object's own text, or null when it shows none. */
	public static String text(DrawableObject o)
	{
		Object image = o.getImage() instanceof DrawableImage ? ((DrawableImage) o.getImage()).primative : null;
		return image instanceof PrimativeText ? (String) field(image, "text") : null;
	}

	public static EntityManagerSimple children(DrawableObject o)
	{
		return o.children;
	}

	/** A field the test reads that its class (or a superclass) keeps to itself. */
	public static Object field(Object owner, String name)
	{
		for (Class<?> c = owner.getClass(); ; c = c.getSuperclass())
		{
			try
			{
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f.get(owner);
			}
			catch (NoSuchFieldException e)
			{
				if (c.getSuperclass() == null)
					throw new AssertionError(e);
			}
			catch (IllegalAccessException e)
			{
				throw new AssertionError(e);
			}
		}
	}

	static void add(DrawableObject o, List<String> out)
	{
		if (o.getImage() instanceof DrawableImage && ((DrawableImage) o.getImage()).primative instanceof PrimativeText)
			out.add(text(o));
		if (o.children != null)
			out.addAll(of(o.children));
	}
}
