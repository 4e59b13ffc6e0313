/*
 * Builder gathers a content view and the text and listener of each button; create then inflates
 * replay_dialog, sets up both buttons through _setButton, adds the content view to the layout's
 * content container and makes the whole layout the content of a new ReplayDialog.
 */
package com.lanvitia.imos.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.lanvitia.imos.resale.R;

/**
 * Dialog with a caller-given content view above a positive and a negative button
 * (layout replay_dialog, style ReplayDialog).
 */
public class ReplayDialog extends Dialog {

	public ReplayDialog(Context context, int theme) {
		super(context, theme);
	}

	public static class Builder {
		/**
		 * All fields but context stay null until their setter runs, so create on a bare Builder
		 * gives a dialog with both buttons hidden and an empty content area.
		 */
		private Context context;
		private View contentView;
		private String positiveButtonText;
		private String negativeButtonText;
		private DialogInterface.OnClickListener positiveButtonClickListener;
		private DialogInterface.OnClickListener negativeButtonClickListener;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setContentView(View v) {
			this.contentView = v;
			return this;
		}

		public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
			this.positiveButtonText = text;
			this.positiveButtonClickListener = listener;
			return this;
		}

		public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
			this.negativeButtonText = text;
			this.negativeButtonClickListener = listener;
			return this;
		}

		public ReplayDialog create() {
			final ReplayDialog dialog = new ReplayDialog(context, R.style.ReplayDialog);
			View layout = LayoutInflater.from(context).inflate(R.layout.replay_dialog, null);
			_setButton(dialog, (Button) layout.findViewById(R.id.positiveButton), positiveButtonText,
					positiveButtonClickListener, DialogInterface.BUTTON_POSITIVE);
			_setButton(dialog, (Button) layout.findViewById(R.id.negativeButton), negativeButtonText,
					negativeButtonClickListener, DialogInterface.BUTTON_NEGATIVE);
			// The content view must not already have a parent, or addView throws; calling create
			// twice with the same view therefore fails the second time.
			if (contentView != null) {
				((LinearLayout) layout.findViewById(R.id.content)).addView(contentView);
			}
			dialog.setContentView(layout);
			return dialog;
		}

		// A button without text is hidden; one without a listener just closes the dialog.
		private void _setButton(final ReplayDialog dialog, Button button, String text,
				final DialogInterface.OnClickListener listener, final int which) {
			if (text == null) {
				button.setVisibility(View.GONE);
				return;
			}
			button.setText(text);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) {
						// The listener receives the dialog and BUTTON_POSITIVE or BUTTON_NEGATIVE
						// and does not close the dialog by itself; it must call dismiss if it
						// should.
						listener.onClick(dialog, which);
					} else {
						dialog.dismiss();
					}
				}
			});
		}
	}
}
