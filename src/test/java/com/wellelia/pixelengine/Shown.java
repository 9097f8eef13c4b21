package com.wellelia.pixelengine;

import com.wellelia.pixelengine.Entity.EntityManagerSimple;
import com.wellelia.pixelengine.Graphics.DrawableImage;
import com.wellelia.pixelengine.Graphics.PrimativeText;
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

	static void add(DrawableObject o, List<String> out)
	{
		if (o.getImage() instanceof DrawableImage && ((DrawableImage) o.getImage()).primative instanceof PrimativeText)
		{
			try
			{
				Field text = PrimativeText.class.getDeclaredField("text");
				text.setAccessible(true);
				out.add((String) text.get(((DrawableImage) o.getImage()).primative));
			}
			catch (ReflectiveOperationException e)
			{
				throw new AssertionError(e);
			}
		}
		if (o.children != null)
			out.addAll(of(o.children));
	}
}
