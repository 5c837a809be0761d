package com.elvirix.ticket.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvirix.ticket.R;

/**
 * Loading dialog with a turning image and a message. Like RedPacketsDialog it keeps the latest
 * shown dialog in a static field, so dismissDialog closes that one.
 */
public class LoadingProgressDialog extends Dialog {
	private static LoadingProgressDialog dialog;

	public LoadingProgressDialog(Context context, int theme) {
		super(context, theme);
	}

	public static LoadingProgressDialog show(Context context, String message) {
		return show(context, message, true);
	}

	/**
	 * cancelable false keeps Back from closing it; touching outside never does.
	 */
	public static LoadingProgressDialog show(Context context, String message,
			boolean cancelable) {
		dialog = new LoadingProgressDialog(context, R.style.loading_dialog);
		dialog.setContentView(R.layout.loading_dialog);
		ImageView img = (ImageView) dialog.findViewById(R.id.img);
		TextView tv_hint = (TextView) dialog.findViewById(R.id.tv_hint);
		tv_hint.setText(message);
		img.startAnimation(AnimationUtils.loadAnimation(context,
				R.anim.loading_animation));
		dialog.setCancelable(cancelable);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		return dialog;
	}

	public static void dismissDialog() {
		if (dialog != null) {
			dialog.dismiss();
		}
	}
}
