package com.elvirix.ticket.common.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Toast;

import com.elvirix.ticket.R;
import com.elvirix.ticket.common.utils.CustomToast;
import com.elvirix.ticket.common.utils.SharePreferenceUtil;

/**
 * Base for the app's fragments: the subclass inflates mView in onCreateView and then calls its
 * findViewById() and init(); every click it routes here goes to widgetClick.
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener {

	/** onCreateView 中加载的根布局 */
	protected View mView;
	protected Context mContext;
	protected SharePreferenceUtil sharePreferenceUtil;

	public BaseFragment(Context context) {
		mContext = context;
		sharePreferenceUtil = new SharePreferenceUtil(context);
	}

	@Override
	public void onClick(View v) {
		widgetClick(v);
	}

	protected abstract void findViewById();

	protected abstract void init();

	protected abstract void widgetClick(View v);

	/**
	 * 在根布局 mView 中查找控件
	 */
	protected View findViewById(int id) {
		return mView.findViewById(id);
	}

	protected void startActivity(Class<?> toActivity) {
		startActivity(toActivity, null);
	}

	/**
	 * A null bundle sends the intent with no extras.
	 */
	protected void startActivity(Class<?> toActivity, Bundle bundle) {
		Intent it = new Intent(mContext, toActivity);
		if (bundle != null) {
			it.putExtras(bundle);
		}
		startActivity(it);
		getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}

	protected void showShortToast(String text) {
		CustomToast.show(mContext, text, Toast.LENGTH_SHORT);
	}
}
