package com.wellelia.pixelengine.Utility;

public class TFixedSizeArray<T>
{
	private final Object[] mContents;
	private int mCount;

	public TFixedSizeArray(int size)
	{
		mContents = new Object[size];
	}

	public void add(T object)
	{
		mContents[mCount++] = object;
	}

	/** The object at index, or null past the last one added. */
	@SuppressWarnings("unchecked")
	public T get(int index)
	{
		return index < mCount ? (T) mContents[index] : null;
	}
}
