/*
 * Shows a sample InfoDialog on the UI thread with placeholder text, "yes" and "no" buttons, and
 * callbacks that do nothing.
 */
package com.wellelia.pixelengine.Promotion;

import com.wellelia.pixelengine.Callbacks.GenericCallback;
import com.wellelia.pixelengine.ObjectRegistry;

public class WelleLiaNews
{

	public static void testDialog()
	{
		ObjectRegistry.gameActivity.runOnUiThread(new Runnable()
		{
			public void run()
			{
				InfoDialog dialog = new InfoDialog("title", "message", "yes", "no",
						new GenericCallback()
						{
							public void doCallback()
							{

							}
						},
						new GenericCallback()
						{
							public void doCallback()
							{

							}
						});
				dialog.createDialog().show();
			}
		});
	}
}
