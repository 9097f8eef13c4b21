package com.wellelia.pixelengine.Graphics;

import java.util.HashMap;

/** Keeps one text per id, or per text when it has no id. */
public class LibraryPrimativeText
{
	private final HashMap<String, PrimativeText> mTexts = new HashMap<String, PrimativeText>();

	/** The text already allocated under the same id (else text), or this one, now kept. */
	public synchronized PrimativeText allocateText(PrimativeText text)
	{
		String key = text.id != null ? text.id : text.text;
		PrimativeText kept = mTexts.get(key);
		if (kept != null)
			return kept;
		mTexts.put(key, text);
		return text;
	}

	/** The text allocated before with this string; a plain one if there is none. */
	public synchronized PrimativeText allocateText(String string)
	{
		PrimativeText kept = mTexts.get(string);
		if (kept == null)
		{
			kept = new PrimativeText();
			kept.setText(string);
			mTexts.put(string, kept);
		}
		return kept;
	}

	/** Draws every text whose bitmap is not made yet. */
	public synchronized void loadTexts()
	{
		for (PrimativeText text : mTexts.values())
		{
			if (text.bitmap == null)
				text.load();
		}
	}
}
