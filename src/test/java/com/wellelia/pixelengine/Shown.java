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

	/** The first object of the list (or below) whose own texts hold the given one, e.g. a button by its label. */
	public static DrawableObject find(EntityManagerSimple list, String text)
	{
		for (LinkedListNode n = list.objs.getRoot(); n != null; n = n.Next)
		{
			DrawableObject o = (DrawableObject) n.object;
			List<String> texts = new ArrayList<String>();
			add(o, texts);
			if (texts.contains(text))
			{
				DrawableObject inner = o.children == null ? null : find(o.children, text);
				return inner != null && !(o instanceof com.wellelia.pixelengine.UI.ButtonUI) ? inner : o;
			}
		}
		return null;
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
