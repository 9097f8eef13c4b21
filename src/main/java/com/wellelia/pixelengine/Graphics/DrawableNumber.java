package com.wellelia.pixelengine.Graphics;

import com.wellelia.pixelengine.Utility.TFixedSizeArray;

import java.util.ArrayList;

/**
 * Shows a number with the glyphs of a style: digits at 0 to 9, "+" at 10, "-" at 11 and, when the
 * style has one, "," at 12.
 */
public class DrawableNumber extends Drawable
{
	public static final int AlignCenter = 0;
	public static final int AlignLeft = 1;
	public boolean showComma = true;
	private TFixedSizeArray<PrimativeImage> mStyle;
	private long mNumber;
	private int mAlignment = AlignCenter;
	private final ArrayList<PrimativeImage> mGlyphs = new ArrayList<PrimativeImage>();

	public void setStyle(TFixedSizeArray<PrimativeImage> style)
	{
		mStyle = style;
	}

	public void setNumber(long number)
	{
		mNumber = number;
	}

	public long getNumber()
	{
		return mNumber;
	}

	public void setAlignment(int alignment)
	{
		mAlignment = alignment;
	}

	/** The glyphs to draw, left to right, each placed after the one before. */
	public ArrayList<PrimativeImage> getGlyphs()
	{
		mGlyphs.clear();
		if (mStyle == null)
			return mGlyphs;
		String digits = Long.toString(Math.abs(mNumber));
		if (mNumber < 0)
			add(11);
		for (int i = 0; i < digits.length(); i++)
		{
			if (showComma && i > 0 && (digits.length() - i) % 3 == 0)
				add(12);
			add(digits.charAt(i) - '0');
		}
		return mGlyphs;
	}

	private void add(int index)
	{
		PrimativeImage glyph = mStyle.get(index);
		if (glyph != null)
			mGlyphs.add(glyph);
	}

	/** Where the first glyph's left edge lies from the position: there with AlignLeft, else centred. */
	public float getStartX()
	{
		return mAlignment == AlignLeft ? 0 : -getWidth() / 2f;
	}

	@Override
	public int getWidth()
	{
		int width = 0;
		for (PrimativeImage glyph : getGlyphs())
			width += glyph.getWidth();
		return width;
	}

	@Override
	public int getHeight()
	{
		int height = 0;
		for (PrimativeImage glyph : getGlyphs())
			height = Math.max(height, glyph.getHeight());
		return height;
	}
}
