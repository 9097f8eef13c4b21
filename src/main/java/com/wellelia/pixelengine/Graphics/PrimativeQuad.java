package com.wellelia.pixelengine.Graphics;

/** A quad showing a texture, or with none a plain quad in the object's colour. */
public class PrimativeQuad extends PrimativeImage
{
	/** A plain quad is as large as a dot texture (128), so scales made for dots suit it. */
	private static final int PLAIN_SIZE = 128;
	public final PrimativeTexture texture;

	public PrimativeQuad(PrimativeTexture texture)
	{
		this.texture = texture;
	}

	@Override
	public int getWidth()
	{
		return texture != null ? texture.getWidth() : PLAIN_SIZE;
	}

	@Override
	public int getHeight()
	{
		return texture != null ? texture.getHeight() : PLAIN_SIZE;
	}
}
