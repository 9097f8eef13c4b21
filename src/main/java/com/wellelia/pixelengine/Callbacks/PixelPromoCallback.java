package com.wellelia.pixelengine.Callbacks;

import com.wellelia.pixelengine.Promotion.PixelPromotion;
import com.wellelia.pixelengine.Promotion.PromotionWidget;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * PixelPromotion hands over the promotion list; the widget built from it is kept in
 * PixelPromotion.widget and passed to doCallback.
 */
public abstract class PixelPromoCallback
{
	public abstract void doCallback(PromotionWidget widget);

	public void callbackWithPromoList(ArrayList<HashMap<String, String>> promoList)
	{
		PixelPromotion.widget = new PromotionWidget(promoList);
		doCallback(PixelPromotion.widget);
	}
}
