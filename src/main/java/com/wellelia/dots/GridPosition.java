package com.wellelia.dots;

/**
 * A cell on the board.
 */
public class GridPosition
{
	public int x;
	public int y;

	public void set(int x, int y)
	{
		this.x = x;
		this.y = y;
	}
}
