/*
 * Base for the app's screens. Every View click goes to the subclass's widgetClick, and each
 * instance is registered with AppManager on creation and handed back to it on destroy. onCreate
 * fixes portrait orientation, optionally drops the title bar, creates a SharePreferenceUtil and
 * then calls initWidget, where subclasses build their UI. Navigation helpers open screens with a
 * left-push animation, and toast helpers show messages through CustomToast.
 */
package com.elvirix.ticket.common.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.elvirix.ticket.R;
import com.elvirix.ticket.common.utils.CustomToast;
import com.elvirix.ticket.common.utils.SharePreferenceUtil;

public abstract class BaseActivity<T> extends Activity implements View.OnClickListener {
	
    private static final int ACTIVITY_RESUME = 0;
    private static final int ACTIVITY_STOP = 1;
    private static final int ACTIVITY_PAUSE = 2;
    private static final int ACTIVITY_DESTROY = 3;
    /**
     * Holds 0 after onResume, 2 after onPause, 1 after onStop and 3 after onDestroy, matching the
     * private constants above.
     */
    public int activityState;

	protected Context mContext;

	protected SharePreferenceUtil sharePreferenceUtil;
	private boolean mAllowFullScreen = false;

	/**
	 * Only takes effect if called before BaseActivity.onCreate runs, because onCreate reads the
	 * flag once.
	 */
	public void setAllowFullScreen(boolean allowFullScreen) {
		this.mAllowFullScreen = allowFullScreen;
	}


	@Override
	public void onClick(View v) {
		widgetClick(v);
	}

	public abstract void widgetClick(View v);
	public abstract void initWidget();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;

		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		// requestWindowFeature must be called before any content view is set, so this step comes
		// before initWidget.
		if (mAllowFullScreen) {
			requestWindowFeature(Window.FEATURE_NO_TITLE);
		}
		AppManager.getAppManager().addActivity(this);

		sharePreferenceUtil = new SharePreferenceUtil(this);
		
		// Runs last so subclasses can already use mContext and sharePreferenceUtil.
		initWidget();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	}
	 
	@Override
    protected void onResume() {
        super.onResume();
        activityState = 0;
		// Paired with StatService.onPause in onPause so the analytics service sees each resume and
		// pause.
		StatService.onResume(this);
    }
	
	@Override
    protected void onStop() {
        super.onStop();
        activityState = 1;
    }
	
	@Override
    protected void onPause() {
        super.onPause();
        activityState = 2;
		StatService.onPause(this);
    }
	
	@Override
	protected void onRestart() {
		super.onRestart();
	}
	

	
	@Override
    protected void onDestroy() {
        super.onDestroy();
        activityState = 3;
		// Passes this activity to the same AppManager.finishActivity call that startIntent uses
		// when it closes the current screen.
		AppManager.getAppManager().finishActivity(this);
    }

	protected void startIntent(Class<?> toActivity, Bundle bundle, boolean isFinshCurrActiviy) {
		Intent it = new Intent(this, toActivity);
		if (bundle != null) {
			it.putExtras(bundle);
		}
		startActivity(it);

		if (isFinshCurrActiviy) {
			AppManager.getAppManager().finishActivity(this);
		}

		// overridePendingTransition must follow startActivity to apply to that transition.
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}

	protected void startIntentForResult(Class<?> activity, Bundle bundle, int reqCode) {
		Intent it = new Intent(this, activity);

		if (bundle != null) {
			it.putExtras(bundle);
		}

		startActivityForResult(it, reqCode);

		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}

	protected void showMessage(String msg) {
		// The toast is shown on whatever AppManager reports as the current activity, which may not
		// be this one.
		CustomToast.show(AppManager.getAppManager().currentActivity(), msg,  Toast.LENGTH_SHORT);
	}

	protected void showShortToast(int resId) {

		CustomToast.show(AppManager.getAppManager().currentActivity(), resId, Toast.LENGTH_SHORT);
	}

	protected void showShortToast(String text) {
		showMessage(text);
	}

	protected void showLongToast(int resId) {

		CustomToast.show(AppManager.getAppManager().currentActivity(), resId, Toast.LENGTH_LONG);
	}

	protected void showLongToast(String text) {
		
		CustomToast.show(AppManager.getAppManager().currentActivity(), text, Toast.LENGTH_LONG);
	}
}
