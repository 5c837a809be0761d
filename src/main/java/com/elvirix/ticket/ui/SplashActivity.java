/*
 * Shows the splash layout and routes the user after a fixed delay, while checking in the
 * background whether a saved login token is still valid. initWidget queues messages on mHandler: a
 * token check at 500 ms and, at 2000 ms, either the guide screen on a first run or the main screen
 * otherwise. The token check runs only with a network connection and a stored token. When the
 * server rejects the token, it wipes the saved token, name and end time. The back key is
 * swallowed, analytics agents are set up and told of resume and pause, and pending messages are
 * dropped in onDestroy.
 */
package com.elvirix.ticket.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;

import com.elvirix.ticket.R;
import com.elvirix.ticket.bean.HeaderInfo;
import com.elvirix.ticket.common.base.APPLogger;
import com.elvirix.ticket.common.base.BaseActivity;
import com.elvirix.ticket.common.http.AndroidAsyncHttpHelper;
import com.elvirix.ticket.common.utils.FileUtil;
import com.elvirix.ticket.common.utils.InternetUtil;
import com.elvirix.ticket.common.utils.SharePreferenceUtil;
import com.elvirix.ticket.config.GlobalConfig;
import com.elvirix.ticket.dialog.LoadingProgressDialog;
import com.google.gson.Gson;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import cz.msebera.android.httpclient.Header;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 启动页
 *
 */
public class SplashActivity extends BaseActivity<SplashActivity> {

    /**
     * Message codes handled by mHandler; each launch queues exactly one of GO_MAIN or GO_GUIDE,
     * plus GO_CHECK every time.
     */
    private final static int GO_MAIN = 1000;
    private final static int GO_GUIDE = 1001;
    private final static int GO_CHECK = 1002;

    private HeaderInfo headerInfo;

    protected SharePreferenceUtil sharePreferenceUtil;

    /**
     * Delay before leaving the splash screen; GO_CHECK uses a shorter fixed 500 ms, so the token
     * check starts before navigation.
     */
    private final static long SPLASH_DELAY_MILLIS = 2000;

    /**
     * Copied from preferences in initWidget; true sends the user to GuideActivity instead of
     * MainActivity.
     */
    boolean isFirstIn = false;

    /**
     * Created on the main thread, so messages are handled there and may start activities and touch
     * preferences directly.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case GO_MAIN:
                    startIntent(MainActivity.class, null, true);
                    break;
                case GO_GUIDE:
                    startIntent(GuideActivity.class, null, true);
                    break;
                case GO_CHECK://检查Token是否过时
                    // Without a network the check is skipped entirely and the stored token is kept
                    // as it is.
                    if (InternetUtil.checkNet(SplashActivity.this)) {
                        checkToken();//检测当前token是否过期
                    }
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate, so it is already in place when the base class's
        // onCreate runs.
        setContentView(R.layout.activity_splash);
        super.onCreate(savedInstanceState);

        // MobclickAgent debug mode is switched on unconditionally here.
        MobclickAgent.setDebugMode(true);// 友盟数据统计
        MobclickAgent.setScenarioType(this, MobclickAgent.EScenarioType.E_UM_NORMAL);// 友盟数据统计
        TCAgent.init(this); //talkingdata 基础配置
        // TCAgent is told to report uncaught exceptions as well.
        TCAgent.setReportUncaughtExceptions(true);
    }

    @Override
    public void initWidget() {
        sharePreferenceUtil = new SharePreferenceUtil(SplashActivity.this);
        InternetUtil.checkNet(this);
        isFirstIn = sharePreferenceUtil.getisFirst();
        // Example: on a first run getisFirst returns true, so GO_GUIDE is queued and the guide
        // opens after 2000 ms.
        if (!isFirstIn) {
            // 2秒后跳转到MainActivity
            mHandler.sendEmptyMessageDelayed(GO_MAIN, SPLASH_DELAY_MILLIS);
        } else {
            mHandler.sendEmptyMessageDelayed(GO_GUIDE, SPLASH_DELAY_MILLIS);
        }
        // Queued after the navigation message but delivered first, since 500 ms is shorter than
        // SPLASH_DELAY_MILLIS.
        mHandler.sendEmptyMessageDelayed(GO_CHECK, 500);
    }

    @Override
    public void widgetClick(View v) {

    }

    /** 获取首页数据 */
    private void getHeaderData() {
        AndroidAsyncHttpHelper mAsyncHttpHelper = AndroidAsyncHttpHelper.getInstance();
        Map<String, Object> map = new HashMap<String, Object>();
        mAsyncHttpHelper.get(mContext, GlobalConfig.HOME, map, new JsonHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    if (response.optBoolean("success")) {
                        Gson gson = new Gson();
                        headerInfo = gson.fromJson(response.optString("data"), HeaderInfo.class);
                        FileUtil.saveObject(mContext, headerInfo, FileUtil.Filename.APPHomeCache.toString());
                        System.out.println("splashactivity获取首页数据成功");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            }
        });

    }

    /** 获取机票城市数据 */
    private void getAirCity() {
        AndroidAsyncHttpHelper mAsyncHttpHelper = AndroidAsyncHttpHelper.getInstance();
        Map<String, Object> map = new HashMap<String, Object>();
        mAsyncHttpHelper.get(mContext, GlobalConfig.AIR_CITY, map, new JsonHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                LoadingProgressDialog.dismissDialog();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                onFailure(statusCode, headers, String.valueOf(errorResponse), throwable);
            }
        });
    }

    // 重写监听事件--启动页不支持回退
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed so the user cannot leave during the delay; every other key gets default
        // handling.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * 检验Token是否过时
     */
    private void checkToken() {
        // 如果存在Token代表可以检测Token是否过期，不存在就没必要检测了
        if (sharePreferenceUtil.getToken().length() != 0) {
            // Reached only when a non-empty token is stored; the parameter map is empty, so the
            // request adds no parameters of its own.
            AndroidAsyncHttpHelper mAsyncHttpHelper = AndroidAsyncHttpHelper.getInstance();
            Map<String, Object> map = new HashMap<String, Object>();
            mAsyncHttpHelper.get(this, GlobalConfig.BASE_URL
                            + "me/tokenAvailability",
                    map,
                    new JsonHttpResponseHandler() {

                        @Override
                        public void onSuccess(int statusCode, Header[] headers,
                                              JSONObject response) {
                            try {
                                // Clears the login state whenever "success" is not true;
                                // optBoolean returns false for a missing key, so a reply without
                                // the flag also logs the user out.
                                if (!response.optBoolean("success")) {// token已失效
                                    sharePreferenceUtil.setToken("");//清除token
                                    sharePreferenceUtil.setName("");//清除UserName
                                    sharePreferenceUtil.setEndTime("");//清除到期时间
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            // Logged for every successful HTTP reply, whether the token was valid
                            // or not.
                            APPLogger.i("启动页检查token有效性", response.toString());
                        }

                        // Network errors leave the stored token, name and end time unchanged.
                        @Override
                        public void onFailure(int statusCode, Header[] headers,
                                              String responseString, Throwable throwable) {

                        }
                    });
        }
    }

    /**
     * 友盟、talkingdata统计
     */
    @Override
    protected void onResume() {
        super.onResume();
        // MobclickAgent and TCAgent are told of every resume here and every pause in onPause.
        MobclickAgent.onResume(this);
        TCAgent.onResume(this); //talkingdata

    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        TCAgent.onPause(this); //talkingdata
    }

    @Override
    protected void onDestroy() {
        // Drops queued GO_MAIN, GO_GUIDE and GO_CHECK messages so none runs after destruction, for
        // example when the activity closes before the 2000 ms delay ends.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

}
