package com.wellelia.pixelengine.Input;

import android.view.MotionEvent;

import com.wellelia.pixelengine.ObjectRegistry;
import com.wellelia.pixelengine.Utility.LinkedList;
import com.wellelia.pixelengine.Utility.Vector2;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Touches arrive on the UI thread and wait in a queue; the game loop moves them into inputEvents at
 * the start of a frame (processInput), where screens and buttons consume them, and clears the rest.
 */
public class InputSystem
{
	private static int sMaxPointer = 1;
	private static volatile boolean sBlockInput = false;

	public LinkedList inputEvents = new LinkedList();
	private final ArrayList<InputEventPointer> mQueue = new ArrayList<InputEventPointer>();
	private final HashMap<Integer, Vector2> mOrigins = new HashMap<Integer, Vector2>();

	public static void setMaxPointer(int maxPointer)
	{
		sMaxPointer = maxPointer;
	}

	public static void setBlockInput(boolean blockInput)
	{
		sBlockInput = blockInput;
	}

	public static boolean isBlockInput()
	{
		return sBlockInput;
	}

	public void onTouchEvent(MotionEvent event)
	{
		int action = event.getActionMasked();
		if (action == MotionEvent.ACTION_MOVE)
		{
			for (int i = 0; i < event.getPointerCount(); i++)
				queue(event, i, InputEventPointer.InputState.MoveEvent);
		}
		else if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_POINTER_DOWN)
		{
			queue(event, event.getActionIndex(), InputEventPointer.InputState.DownEvent);
		}
		else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_POINTER_UP || action == MotionEvent.ACTION_CANCEL)
		{
			queue(event, event.getActionIndex(), InputEventPointer.InputState.UpEvent);
		}
	}

	private void queue(MotionEvent event, int index, InputEventPointer.InputState state)
	{
		int id = event.getPointerId(index);
		if (id >= sMaxPointer)
			return;
		float x = event.getX(index);
		float y = ObjectRegistry.contextParameters.viewHeight - event.getY(index);
		InputEventPointer pointer = new InputEventPointer();
		pointer.state = state;
		pointer.down.setVector(x, y);
		pointer.up.setVector(x, y);
		synchronized (mQueue)
		{
			Vector2 origin = mOrigins.get(id);
			if (origin == null || state == InputEventPointer.InputState.DownEvent)
			{
				origin = new Vector2();
				origin.setVector(x, y);
				mOrigins.put(id, origin);
			}
			pointer.origin.setVector(origin.X, origin.Y);
			// While input is blocked touches are dropped; their origins still count.
			if (!sBlockInput)
				mQueue.add(pointer);
		}
	}

	/**
	 * Moves the queued touches into inputEvents; called by the game loop at the start of a frame.
	 */
	public void processInput()
	{
		synchronized (mQueue)
		{
			for (InputEventPointer pointer : mQueue)
				inputEvents.add(pointer);
			mQueue.clear();
		}
	}
}
