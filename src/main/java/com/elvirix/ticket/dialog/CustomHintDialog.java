/*
 * A dialog whose one OK button only dismisses it; the Builder holds nothing but the context.
 */
package com.elvirix.ticket.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.elvirix.ticket.R;

/**
 * Fixed hint about the ticket holder's details (text in the layout), made through its Builder.
 */
public class CustomHintDialog extends Dialog {

	public CustomHintDialog(Context context, int theme) {
		super(context, theme);
	}

	public static class Builder {
		private Context context;

		public Builder(Context context) {
			this.context = context;
		}

		public CustomHintDialog create() {
			final CustomHintDialog dialog = new CustomHintDialog(context,
					R.style.mystyle);
			// The content must be set before findViewById, which searches the dialog's own views;
			// create returns the dialog unshown, so the caller still has to call show.
			dialog.setContentView(R.layout.custom_hint_dialog);
			Button ok_btn = (Button) dialog.findViewById(R.id.ok_btn);
			ok_btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			return dialog;
		}
	}
}
