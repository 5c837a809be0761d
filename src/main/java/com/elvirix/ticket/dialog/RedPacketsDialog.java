/*
 * Builds and shows a centered red-packet dialog with a title, description and amount. Its enter
 * button opens ScenicListActivity with isLuckyMoney set to "1", and its close icon only cancels
 * it. show returns the dialog it displays.
 */
package com.elvirix.ticket.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager.LayoutParams;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvirix.ticket.R;
import com.elvirix.ticket.ui.scenic.ScenicListActivity;

/**
 * Holds the most recently shown dialog in a static field until it closes. Each call to show replaces it, so
 * dismissDialog closes only the latest.
 */
public class RedPacketsDialog extends Dialog {
	private static RedPacketsDialog dialog;

	public RedPacketsDialog(Context context) {
		super(context);
	}

	public RedPacketsDialog(Context context, int theme) {
		super(context, theme);
	}

	public static RedPacketsDialog show(final Context context, String title,
			String info, String price) {
		// Listeners act on this local reference, so they close this exact dialog even after a
		// later call to show has replaced the static field.
		final RedPacketsDialog current = new RedPacketsDialog(context, R.style.loading_dialog);
		dialog = current;
		dialog.setContentView(R.layout.redpackets_dialog);

		ImageView close_btn = (ImageView) dialog.findViewById(R.id.close_btn);
		TextView redpackets_title = (TextView) dialog
				.findViewById(R.id.redpackets_title);
		TextView redpackets_info = (TextView) dialog
				.findViewById(R.id.redpackets_info);
		TextView money = (TextView) dialog.findViewById(R.id.money);

		TextView into_btn = (TextView) dialog.findViewById(R.id.into_btn);
		into_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putString("isLuckyMoney", "1");
				Intent intent = new Intent(context, ScenicListActivity.class);
				intent.putExtras(bundle);
				context.startActivity(intent);
				// cancel also dismisses the dialog, which runs the dismiss listener below and
				// releases the static reference.
				current.cancel();
			}
		});

		close_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				current.cancel();
			}
		});

		redpackets_title.setText(title);
		redpackets_info.setText(info);
		money.setText(price);
		
		// Touches outside the dialog do not close it, so the two buttons are the on-screen ways
		// out.
		dialog.setCanceledOnTouchOutside(false);
		current.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface d) {
				// Clears the field only while it still points at this dialog, so an older dialog
				// closing does not drop the reference to a newer one.
				if (dialog == current) {
					dialog = null;
				}
			}
		});
		LayoutParams layoutParams = dialog.getWindow().getAttributes();
		layoutParams.gravity = Gravity.CENTER;
		dialog.show();
		return dialog;
	}

	public static void dismissDialog() {
		if (dialog != null) {
			dialog.dismiss();
		}
	}
}
