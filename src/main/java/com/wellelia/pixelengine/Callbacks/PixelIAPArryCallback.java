/*
 * Receives a whole list of Purchase objects in one call.
 */
package com.wellelia.pixelengine.Callbacks;

import com.wellelia.pixelengine.InAppPurchase.Purchase;

import java.util.ArrayList;

public abstract class PixelIAPArryCallback
{
	public abstract void doCallback(ArrayList<Purchase> purchases);
}
