/*
 * Touchable UI element that turns pointer events from the global input queue into button states
 * and callbacks. Each update rebuilds a collision box from the element's position and size. It
 * then consumes each pointer event that lands inside the box while the button is visible and
 * pressable. A state change swaps the shown image, indexing the state image array by the enum
 * ordinal, and subclasses react through the abstract hooks.
 */
package com.wellelia.pixelengine.UI;

import com.wellelia.pixelengine.DrawableObject;
import com.wellelia.pixelengine.Entity.UIObject;
import com.wellelia.pixelengine.Graphics.Drawable;
import com.wellelia.pixelengine.Input.InputEventPointer;
import com.wellelia.pixelengine.ObjectRegistry;
import com.wellelia.pixelengine.Sound.Sound;
import com.wellelia.pixelengine.Utility.LinkedListNode;
import com.wellelia.pixelengine.Utility.Vector2;
import com.wellelia.pixelengine.Utility.Vector3;

public abstract class ButtonUI extends UIObject {
	public boolean isPressable; 
	public boolean isSelected;
	/**
	 * Multiplies the collision box's half extents: 1 matches the drawn size, and larger values
	 * widen the touch area.
	 */
	public float buffer = 1f;
	public Sound sound;
	
	float mLeft, mRight, mTop, mBottom;
	protected boolean isDirty = false;
	public boolean mActivateOnOnlyUp = false;
	
	public void setPosition(float x, float y)
	{
		super.setPosition(x, y);
		updateCollision();
	}
	
	public void setPosition(float x, float y, float z)
	{
		super.setPosition(x, y,z );
		updateCollision();
	}
	
	public void setPosition(Vector3 pos)
	{
		super.setPosition(pos);
		updateCollision();
	}
	
	public void setParent(DrawableObject parent)
	{
		this.parent = parent;
		updateCollision();
	}
	
	/**
	 * The ordinals 0, 1 and 2 index mStateImages, so the image array must follow the order UP,
	 * Down, Inactive.
	 */
	public enum ButtonState 
	{
		UP,
		Down,
		Inactive,
	};
	
	Vector2 point = new Vector2();
	
	public void update()
	{
		super.update();
		LinkedListNode walker = ObjectRegistry.inputSystem.inputEvents.getRoot(); // Get first InputEvent in queue.

		// The box is rebuilt only when the queue holds events.
		if (walker != null)
		{
			updateCollision();
		}

		while (walker != null) // iterate over all objects in list
		{
			// Keep the current node for possible removal and advance to the next one.
			LinkedListNode toRemove = walker;
			// The walker moves on before the current node can be removed, so taking that node out
			// of the queue does not break the walk.
			walker = walker.Next;

			if (!(toRemove.object instanceof InputEventPointer))
				continue;
			
			InputEventPointer pointer = (InputEventPointer) toRemove.object;
			

			// Events outside the box, or that arrive while the fourth colour component is not
			// above zero or the button is not pressable, stay in the queue for other objects.
			if (!pointIntersection(pointer.origin.X, pointer.origin.Y)
					|| !(color.color[3] > 0) || !isPressable)
				continue;

			if (pointer.state == InputEventPointer.InputState.DownEvent)
			{
				ObjectRegistry.inputSystem.inputEvents.remove(toRemove);
				setButtonState(ButtonState.Down);
				onButtonDown();
			}
			else
			{
				if (pointer.state == InputEventPointer.InputState.UpEvent)
				{
					ObjectRegistry.inputSystem.inputEvents.remove(toRemove);
					// The press fires only if the button was Down and the release point is also
					// inside the box. Sliding off before lifting has already set the state to UP,
					// which cancels the press.
					if (mCurrentState == ButtonState.Down)
					{
						setButtonState(ButtonState.UP);
						
						if (pointIntersection(pointer.up.X, pointer.up.Y))
						{
							onButtonPressReady();
						}
					}
				}
				else
				{
					if (pointer.state == InputEventPointer.InputState.MoveEvent)
					{
						ObjectRegistry.inputSystem.inputEvents.remove(toRemove);
						// Move events test the pointer's down point. Outside the box the button
						// drops to UP; back inside, a button in UP goes Down again and calls
						// onButtonDown again.
						if (!pointIntersection(pointer.down.X, pointer.down.Y))
						{
							setButtonState(ButtonState.UP);
						}
						else{
							if (mCurrentState == ButtonState.UP)
							{
								setButtonState(ButtonState.Down);
								onButtonDown();
							}
						}
					}
				}
				
			}
		}
	}
	
	public void reset()
	{
		setButtonState(DefaultState);
	}
	
	protected Drawable[] mStateImages;
	protected ButtonState mCurrentState = ButtonState.UP;
	public ButtonState DefaultState = ButtonState.UP;
	public void setButtonImageState(Drawable[] stateImages)
	{
		mStateImages = stateImages;
		mCurrentState = ButtonState.UP;
		setImage(mStateImages[mCurrentState.ordinal()]);
		updateCollision();
	}
	
	public void setButtonState(ButtonState state)
	{
		if (mCurrentState != state)
		{
			mCurrentState = state;
			setImageKeepOld(mStateImages[mCurrentState.ordinal()]);
			// Entering UP turns presses back on and entering Inactive turns them off; Down leaves
			// isPressable unchanged.
			if(state == ButtonState.UP)
			{
				isPressable = true;
			}
			else
			{
				if(state == ButtonState.Inactive)
				{
					isPressable = false;
				}

			}
		}
	}
	
	public void setButtonPressable(boolean pressable)
	{
		isPressable = pressable;
	}
	
	public void updateCollision()
	{
		float x, y;
		
		if (rElement == null)
		{
			if (isScreenSpace)
			{
				// Screen-space boxes also scale by the game scale. At X 100, half width 20, buffer
				// 1 and scale 2, the box spans 60 to 140. Top is center plus half height, so Y
				// grows upward.
				mLeft = position.X - getScaledHalfWidth() 	*ObjectRegistry.contextParameters.gameScale*buffer;
				mRight = position.X + getScaledHalfWidth() 	*ObjectRegistry.contextParameters.gameScale*buffer;
				mTop = position.Y + getScaledHalfHeight() 	*ObjectRegistry.contextParameters.gameScale*buffer;
				mBottom = position.Y -getScaledHalfHeight() *ObjectRegistry.contextParameters.gameScale*buffer; 
			}
			else
			{
				mLeft = position.X - getScaledHalfWidth()	*buffer;
				mRight = position.X + getScaledHalfWidth() 	*buffer;
				mTop = position.Y + getScaledHalfHeight() 	*buffer;
				mBottom = position.Y - getScaledHalfHeight()*buffer;
			}
		}
		else
		{
			// When rElement is set, its position and half sizes define the box in place of this
			// object's own.
			x = rElement.position.X;
			y = rElement.position.Y;
			if (isScreenSpace)
			{
				mLeft = x 	- rElement.scaledHalfWidth *ObjectRegistry.contextParameters.gameScale*buffer;
				mRight = rElement.scaledHalfWidth*ObjectRegistry.contextParameters.gameScale*buffer + x;
				mTop = rElement.scaledHalfHeight*ObjectRegistry.contextParameters.gameScale*buffer + y;
				mBottom = y - rElement.scaledHalfHeight*ObjectRegistry.contextParameters.gameScale*buffer;
			}
			else
			{
				mLeft = x - rElement.scaledHalfWidth *buffer;
				mRight = rElement.scaledHalfWidth *buffer + x;
				mTop = rElement.scaledHalfHeight*buffer + y;
				mBottom = y - rElement.scaledHalfHeight*buffer;
			}
		}		
	}
	
	public boolean pointIntersection(float x, float y)
	{
		point.X = x;
		point.Y = y;
		if (!isScreenSpace)
		{
			// World-space buttons pass the point through the camera's getCamToWorld before the
			// test. The shared point field is overwritten on every call.
			ObjectRegistry.camera.getCamToWorld(point);
		}
		
		return (point.X <= mRight && point.X >= mLeft && point.Y <= mTop && point.Y >= mBottom);
	}	
	
	public abstract void onButtonPressReady();
	public abstract void onButtonPressInactive();
	public abstract void onButtonReleaseReady();
	public abstract void onButtonReleaseInactive();
	public abstract void onButtonDown();
	
	@Override
	public void recycle()
	{
		// Each non-null state image is recycled and its slot cleared before the base recycle runs.
		for (int i = 0; i < mStateImages.length; ++i)
		{
			if (mStateImages[i] != null)
			{
				mStateImages[i].recycle();
				mStateImages[i] = null;
			}
		}
		super.recycle();
	}
}
