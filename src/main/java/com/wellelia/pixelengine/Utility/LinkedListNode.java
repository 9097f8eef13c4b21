/*
 * One link of LinkedList: the held object and the next node, or null at the end.
 */
package com.wellelia.pixelengine.Utility;

public class LinkedListNode
{
	public LinkedListNode Next;
	public Object object;
}
