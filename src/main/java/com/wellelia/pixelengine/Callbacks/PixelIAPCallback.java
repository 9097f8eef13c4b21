/*
 * Receives a single Purchase each time it is called.
 */
package com.wellelia.pixelengine.Callbacks;

import com.wellelia.pixelengine.InAppPurchase.Purchase;

public abstract class PixelIAPCallback
{
	public abstract void doCallback(Purchase purchase);
}
