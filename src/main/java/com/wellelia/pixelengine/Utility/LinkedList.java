/*
 * Keeps root and tail pointers so add appends in constant time, plus a size counter. Both remove
 * forms walk from the root to find the predecessor, so each costs a walk of the list.
 */
package com.wellelia.pixelengine.Utility;

/**
 * A singly linked list walked from getRoot() through Next. A removed node keeps its Next, so a
 * walk that saved it can go on.
 */
public class LinkedList
{
	private LinkedListNode mRoot;
	private LinkedListNode mTail;
	private int mSize;

	public LinkedListNode getRoot()
	{
		return mRoot;
	}

	public void add(Object object)
	{
		LinkedListNode node = new LinkedListNode();
		node.object = object;
		// An empty list has a null tail, so the first node also becomes the root.
		if (mTail == null)
			mRoot = node;
		else
			mTail.Next = node;
		mTail = node;
		mSize++;
	}

	public void remove(LinkedListNode node)
	{
		LinkedListNode previous = null;
		for (LinkedListNode walker = mRoot; walker != null; walker = walker.Next)
		{
			if (walker == node)
			{
				unlink(previous, walker);
				return;
			}
			previous = walker;
		}
	}

	public boolean remove(Object object)
	{
		LinkedListNode previous = null;
		for (LinkedListNode walker = mRoot; walker != null; walker = walker.Next)
		{
			// Matches by identity, not equals, and removes only the first occurrence.
			if (walker.object == object)
			{
				unlink(previous, walker);
				return true;
			}
			previous = walker;
		}
		return false;
	}

	private void unlink(LinkedListNode previous, LinkedListNode node)
	{
		if (previous == null)
			mRoot = node.Next;
		else
			previous.Next = node.Next;
		// Removing the last node moves the tail back to its predecessor, which is null when the
		// list held one node.
		if (mTail == node)
			mTail = previous;
		mSize--;
	}

	public void clear()
	{
		// Only the list's own references are dropped; the nodes still point at one another.
		mRoot = null;
		mTail = null;
		mSize = 0;
	}

	public int size()
	{
		return mSize;
	}
}
