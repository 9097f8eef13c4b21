package com.wellelia.pixelengine.Input;

import com.wellelia.pixelengine.Utility.Vector2;

/**
 * A touch in screen pixels, y counted from the bottom: origin where the finger went down, down where
 * it is now, up where it rose.
 */
public class InputEventPointer
{
	public enum InputState
	{
		DownEvent, MoveEvent, UpEvent
	}

	public InputState state;
	public Vector2 origin = new Vector2();
	public Vector2 down = new Vector2();
	public Vector2 up = new Vector2();
}
