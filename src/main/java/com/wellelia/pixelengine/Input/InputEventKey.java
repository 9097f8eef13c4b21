package com.wellelia.pixelengine.Input;

/**
 * A key press in the frame's input events.
 */
public class InputEventKey
{
	public int mKeyCode;
}
