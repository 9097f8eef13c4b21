/*
 * Wraps the settings for a two-button Android alert so it can be built later. The constructor
 * stores a title, a message, two button labels and two callbacks, and createDialog() turns them
 * into an AlertDialog whose buttons run the matching callback.
 */
package com.wellelia.pixelengine.Promotion;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;

import com.wellelia.pixelengine.Callbacks.GenericCallback;
import com.wellelia.pixelengine.ObjectRegistry;

public class InfoDialog
{
	private String title;
	private String message;
	private String positiveLabel;
	private String negativeLabel;
	private GenericCallback positiveCallback;
	private GenericCallback negativeCallback;

	public InfoDialog(String title, String message, String positiveLabel,
						String negativeLabel, GenericCallback positiveCallback,
						GenericCallback negativeCallback)
	{
		this.title = title;
		this.message = message;
		this.positiveLabel = positiveLabel;
		this.negativeLabel = negativeLabel;
		this.positiveCallback = positiveCallback;
		this.negativeCallback = negativeCallback;
	}

	public Dialog createDialog()
	{
		// The dialog is built on ObjectRegistry.context, so that context must be able to host a
		// dialog, and Android requires this to run on the UI thread, as WelleLiaNews arranges.
		AlertDialog.Builder builder = new AlertDialog.Builder(ObjectRegistry.context);

		builder.setTitle(title).setMessage(message)
				.setPositiveButton(positiveLabel, new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int id)
					{
						// Neither callback is null-checked, so both must be non-null or the
						// matching button press throws.
						positiveCallback.doCallback();
					}
				})
				.setNegativeButton(negativeLabel, new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int id)
					{
						negativeCallback.doCallback();
					}
				});

		// The dialog is only created here; the caller must call show().
		return builder.create();
	}
}
