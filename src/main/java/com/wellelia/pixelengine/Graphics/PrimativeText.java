/*
 * Measures a string, possibly of several lines, with a Paint built from its typeface, size and
 * colour, and keeps that size until the text changes. load renders the text into an ARGB bitmap.
 * setText clears both the kept size and the bitmap, so the next size query measures again and the
 * text library's loadTexts draws it again.
 */
package com.wellelia.pixelengine.Graphics;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;

import com.wellelia.pixelengine.ObjectRegistry;

/**
 * A text to draw: its size is the measured text, with lines split on \n. id, when set, names it
 * in the text library instead of its text.
 */
public class PrimativeText extends PrimativeImage
{
	public Typeface tf;
	public float textSize;
	public int color;
	public Paint.Align alignment = Paint.Align.LEFT;
	public String id;
	String text;
	/**
	 * -1 marks the size as not measured yet; measure() fills width and height together.
	 */
	private int mWidth = -1;
	private int mHeight;

	public void setText(String text)
	{
		this.text = text;
		mWidth = -1;
		bitmap = null;
	}

	public static Typeface getTypefaceFromAsset(String name)
	{
		return Typeface.createFromAsset(ObjectRegistry.context.getAssets(), name);
	}

	private Paint paint()
	{
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setTypeface(tf);
		paint.setTextSize(textSize);
		paint.setColor(color);
		return paint;
	}

	private String[] lines()
	{
		return text == null ? new String[0] : text.split("\n");
	}

	private float lineHeight(Paint paint)
	{
		// Each line takes the larger of font spacing and text size: with size 20 and spacing 23.4,
		// three lines give ceil(70.2) = 71 units of height.
		return Math.max(paint.getFontSpacing(), textSize);
	}

	private void measure()
	{
		if (mWidth >= 0)
			return;
		Paint paint = paint();
		float width = 0;
		for (String line : lines())
			width = Math.max(width, paint.measureText(line));
		mWidth = (int) Math.ceil(width);
		mHeight = (int) Math.ceil(lines().length * lineHeight(paint));
	}

	@Override
	public int getWidth()
	{
		measure();
		return mWidth;
	}

	@Override
	public int getHeight()
	{
		measure();
		return mHeight;
	}

	/** Draws the text into bitmap, each line placed by the alignment. */
	void load()
	{
		Paint paint = paint();
		paint.setTextAlign(alignment);
		// Bitmap.createBitmap rejects a zero size, so an empty or null text, measured as 0 by 0,
		// still gets a 1 by 1 bitmap.
		int width = Math.max(1, getWidth());
		Bitmap textBitmap = Bitmap.createBitmap(width, Math.max(1, getHeight()), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(textBitmap);
		// x is the anchor that drawText aligns each line to: the middle for CENTER, the right edge
		// for RIGHT, else the left edge.
		float x = alignment == Paint.Align.CENTER ? width / 2f : alignment == Paint.Align.RIGHT ? width : 0;
		// ascent is negative, so the first baseline sits just low enough for the tallest glyphs to
		// reach the top of the bitmap.
		float y = -paint.ascent();
		for (String line : lines())
		{
			canvas.drawText(line, x, y, paint);
			y += lineHeight(paint);
		}
		bitmap = textBitmap;
	}
}
