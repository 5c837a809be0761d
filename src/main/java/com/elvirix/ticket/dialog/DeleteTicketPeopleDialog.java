/*
 * The Builder collects a message and optional positive and negative texts with their listeners,
 * and each setter returns the builder so calls can be chained. create inflates customdialog, fills
 * in the message and wires or removes each button. It returns the dialog without showing it.
 */
package com.elvirix.ticket.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.elvirix.ticket.R;

/**
 * Message dialog with up to two buttons, made through its Builder. A button whose text was never
 * set is hidden. The listeners receive the dialog and close it themselves.
 */
public class DeleteTicketPeopleDialog extends Dialog {

	public DeleteTicketPeopleDialog(Context context, int theme) {
		super(context, theme);
	}

	public static class Builder {
		private Context context;
		private String message;
		private String positiveButtonText;
		private String negativeButtonText;
		private DialogInterface.OnClickListener positiveButtonClickListener;
		private DialogInterface.OnClickListener negativeButtonClickListener;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		public Builder setPositiveButton(String positiveButtonText,
				DialogInterface.OnClickListener listener) {
			this.positiveButtonText = positiveButtonText;
			this.positiveButtonClickListener = listener;
			return this;
		}

		public Builder setNegativeButton(String negativeButtonText,
				DialogInterface.OnClickListener listener) {
			this.negativeButtonText = negativeButtonText;
			this.negativeButtonClickListener = listener;
			return this;
		}

		public DeleteTicketPeopleDialog create() {
			// Always uses R.style.mystyle; the builder gives callers no way to pass another theme
			// to the constructor.
			final DeleteTicketPeopleDialog dialog = new DeleteTicketPeopleDialog(
					context, R.style.mystyle);
			// Set before the lookups below, since findViewById searches the dialog's own content.
			dialog.setContentView(R.layout.customdialog);
			TextView message_text = (TextView) dialog.findViewById(R.id.message);
			Button btn_confirm = (Button) dialog
					.findViewById(R.id.btn_confirm_dialog);
			Button btn_cancel = (Button) dialog
					.findViewById(R.id.btn_cancel_dialog);
			message_text.setText(message);
			// Only a null text hides a button; an empty string still shows it, blank.
			if (positiveButtonText != null) {
				btn_confirm.setText(positiveButtonText);
				btn_confirm.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Passes the dialog as the DialogInterface plus BUTTON_POSITIVE, so one
						// listener could serve both buttons by checking the second argument.
						positiveButtonClickListener.onClick(dialog,
								DialogInterface.BUTTON_POSITIVE);
					}
				});
			} else {
				// GONE takes the button out of the layout as well as hiding it.
				btn_confirm.setVisibility(View.GONE);
			}
			if (negativeButtonText != null) {
				btn_cancel.setText(negativeButtonText);
				btn_cancel.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Same pattern as the positive button, with BUTTON_NEGATIVE as the second
						// argument.
						negativeButtonClickListener.onClick(dialog,
								DialogInterface.BUTTON_NEGATIVE);
					}
				});
			} else {
				btn_cancel.setVisibility(View.GONE);
			}
			return dialog;
		}
	}
}
