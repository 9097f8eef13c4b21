// Plain stand-in of the sign-in service's web dialog: a local dialog that shows the post or request and completes with Send or Cancel as the player picks.
package com.facebook.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.FacebookException;
import com.facebook.Session;

/**
 * The dialog is built locally, with the params as text and Send and Cancel buttons, while the real
 * service's dialog loads its page from the web; Send completes with post or request ids counted in
 * this class instead of ids from the server.
 */
public class WebDialog extends Dialog
{
	public interface OnCompleteListener
	{
		void onComplete(Bundle values, FacebookException error);
	}

	private static int sent = 0;
	private final Session session;
	private final String action;
	private final Bundle params;
	private final OnCompleteListener listener;
	private boolean completed = false;

	private WebDialog(Context context, Session session, String action, Bundle params, OnCompleteListener listener)
	{
		super(context);
		this.session = session;
		this.action = action;
		this.params = params == null ? new Bundle() : params;
		this.listener = listener;
		setTitle(action.equals("apprequests") ? "Send a request" : action.equals("feed") ? "Post to your wall" : action);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		TextView text = new TextView(context);
		StringBuilder shown = new StringBuilder();
		for (String key : new String[] { "to", "name", "caption", "description", "message" })
		{
			if (this.params.getString(key) != null) shown.append(key.equals("to") ? "To: " : "").append(this.params.getString(key)).append('\n');
		}
		text.setText(shown.toString().trim());
		layout.addView(text);
		layout.addView(button(context, "Send", true));
		layout.addView(button(context, "Cancel", false));
		setContentView(layout);
		setOnCancelListener(new DialogInterface.OnCancelListener()
		{
			public void onCancel(DialogInterface dialog)
			{
				complete(false);
			}
		});
	}

	private Button button(Context context, String label, final boolean send)
	{
		Button button = new Button(context);
		button.setText(label);
		button.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View view)
			{
				complete(send);
			}
		});
		return button;
	}

	private void complete(boolean send)
	{
		if (completed) return;
		completed = true;
		dismiss();
		if (listener == null) return;
		if (!send)
		{
			// Cancel gives a plain FacebookException here, while the real SDK reports a
			// FacebookOperationCanceledException.
			listener.onComplete(null, new FacebookException("Canceled"));
		}
		else if (session == null || !session.isOpened())
		{
			listener.onComplete(null, new FacebookException("No open session"));
		}
		else
		{
			Bundle values = new Bundle();
			sent++;
			if (action.equals("feed")) values.putString("post_id", "post" + sent);
			if (action.equals("apprequests")) values.putString("request", "request" + sent);
			if (params.getString("to") != null) values.putString("to[0]", params.getString("to"));
			listener.onComplete(values, null);
		}
	}

	public static class Builder
	{
		private final Context context;
		private final Session session;
		private final String action;
		private final Bundle params;
		private OnCompleteListener listener;

		public Builder(Context context, Session session, String action, Bundle params)
		{
			this.context = context;
			this.session = session;
			this.action = action;
			this.params = params;
		}

		public Builder setOnCompleteListener(OnCompleteListener listener)
		{
			this.listener = listener;
			return this;
		}

		public WebDialog build()
		{
			return new WebDialog(context, session, action, params, listener);
		}
	}
}
