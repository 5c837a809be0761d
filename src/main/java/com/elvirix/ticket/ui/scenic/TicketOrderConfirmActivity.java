/*
 * Loads one scenic-ticket order by the id passed in the intent, shows its name, prices, red-packet
 * state and a countdown of the time left to pay, and starts payment by the chosen method. reqDate
 * fills the shared order field, which the submit, red-packet and continue-payment paths all read
 * through order.getOrderId(), so isFishlLoaded or a null check on order holds them back until a
 * load has parsed. Submit picks getAlipayInfo, payWeiXin or getGuangDaInfo from payType. Alipay
 * results return from a worker thread through handler, the 光大 path opens AirGuangDaPayActivity
 * with request code 407, and WeChat hands off to the installed app. onResume and a successful
 * red-packet result reload the order, which rebuilds the list and restarts the timer.
 */
package com.elvirix.ticket.ui.scenic;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.elvirix.ticket.MyApplication;
import com.elvirix.ticket.R;
import com.elvirix.ticket.adapter.scenic.TicketOrderDetailListAdapter;
import com.elvirix.ticket.alipay.PayResult;
import com.elvirix.ticket.bean.air.GuangDaPayResultInfo;
import com.elvirix.ticket.bean.scenic.OrderPay;
import com.elvirix.ticket.common.base.APPLogger;
import com.elvirix.ticket.common.base.BaseActivity;
import com.elvirix.ticket.common.http.AndroidAsyncHttpHelper;
import com.elvirix.ticket.common.utils.Base64Coder;
import com.elvirix.ticket.common.view.MyListView;
import com.elvirix.ticket.config.CacheManager;
import com.elvirix.ticket.config.GlobalConfig;
import com.elvirix.ticket.dialog.DeleteTicketPeopleDialog;
import com.elvirix.ticket.dialog.LoadingProgressDialog;
import com.elvirix.ticket.ui.RedPacketsPayActivity;
import com.elvirix.ticket.ui.air.AirGuangDaPayActivity;
import com.elvirix.ticket.ui.air.AirOrderListActivity;
import com.google.gson.Gson;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import cz.msebera.android.httpclient.Header;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 景区门票的确认订单
 */
public class TicketOrderConfirmActivity extends BaseActivity<TicketOrderConfirmActivity> {

    /**
     * Set to this activity in initWidget and public, so other code can reach the current confirm
     * screen through it; this class only assigns it.
     */
    public static TicketOrderConfirmActivity instance = null;
    private LinearLayout ll_submit;
    private ImageView back_btn;//标题左侧按钮
    private LinearLayout llayout_order_detail;//点击可以展示或隐藏订单明细信息
    private ImageView iv_flag;//倒三角的指向标
    private MyListView lv_list;//订单明细列表
    /**
     * Starts false, matching a hidden list; each tap on llayout_order_detail switches the
     * visibility and the arrow image and then flips it.
     */
    private boolean isUp = false;//标识点击可以展示或隐藏订单明细信息的标识
    private TicketOrderDetailListAdapter adapter;//订单明细列表的适配器
    private TextView tv_time, tv_name, tv_sum0, tv_sum1, tv_sum2;//支付倒计时，门票名称，订单总价，实际支付价格
    private MyCountDownTimer timer = null;//支付倒计时
    private RelativeLayout rl_zhifubao;//支付宝的点击区域
    private RelativeLayout rl_weixin;//微信的点击区域
    private RelativeLayout rl_guangda;//光大支付
    private ImageView iv_zhifubao;//支付宝的单选按钮
    private ImageView iv_weixin;//微信的单选按钮
    private ImageView iv_guangda;//光大支付的单选按钮
    /**
     * The three method rows set only 0, 1 or 2, and submit and continue-payment do nothing for any
     * other value; starting at 0 means Alipay is used if no row is tapped.
     */
    private int payType = 0;//当前默认支付的方式，0为支付宝，1为微信支付,2为光大支付
    private RelativeLayout redpackets_rl;//能使用的红包区域
    private TextView redpackets;//能使用的红包
    private boolean isLoadingFinish = false;
    private String id;//获取订单列表选中的订单id
    /**
     * Passed unchanged to TicketOrderDetailListAdapter each time the order loads; null when the
     * intent carries no such extra.
     */
    private String isOnlyOneContact;
    /**
     * Gates the submit button. It is set after a successful load, and after a failed one only if
     * an order is already loaded.
     */
    private boolean isFishlLoaded = false;
    /**
     * Created in onCreate; submit uses it for the install and version checks, and payWeiXin uses
     * it to send the PayReq.
     */
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Both extras are read before any request; reqDate builds its URL from id, so a missing
        // extra puts the text null into the path.
        id = getIntent().getStringExtra("id");//获取列表界面传来的值
        isOnlyOneContact = getIntent().getStringExtra("isOnlyOneContact");
        setContentView(R.layout.activity_ticket_order_confirm);

        // Created and registered here, before the first reqDate and before any tap can reach
        // payWeiXin.
        api = WXAPIFactory.createWXAPI(this, null);

        api.registerApp("YOUR_WECHAT_APP_ID");
        super.onCreate(savedInstanceState);
        // First load; in the activity lifecycle onResume follows onCreate and calls reqDate again,
        // so two detail requests go out on start.
        reqDate();//用订单id，获取最新的订单信息
    }

    @Override
    public void initWidget() {
        instance = this;
        // Each clickable view registers this activity as its click listener, and widgetClick
        // switches on the same ids.
        back_btn = (ImageView) findViewById(R.id.back_btn);
        back_btn.setOnClickListener(this);
        llayout_order_detail = (LinearLayout) findViewById(R.id.llayout_order_detail);
        llayout_order_detail.setOnClickListener(this);
        iv_flag = (ImageView) findViewById(R.id.iv_flag);
        lv_list = (MyListView) findViewById(R.id.lv_list);
        // A zero divider height removes the line between order detail rows.
        lv_list.setDividerHeight(0);
        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_sum0 = (TextView) findViewById(R.id.tv_sum0);
        tv_sum1 = (TextView) findViewById(R.id.tv_sum1);
        tv_sum2 = (TextView) findViewById(R.id.tv_sum2);
        ll_submit = (LinearLayout) findViewById(R.id.ll_submit);
        ll_submit.setOnClickListener(this);
        rl_zhifubao = (RelativeLayout) findViewById(R.id.rl_zhifubao);
        rl_zhifubao.setOnClickListener(this);
        rl_weixin = (RelativeLayout) findViewById(R.id.rl_weixin);
        rl_weixin.setOnClickListener(this);
        iv_zhifubao = (ImageView) findViewById(R.id.iv_zhifubao);
        iv_weixin = (ImageView) findViewById(R.id.iv_weixin);
        redpackets_rl = (RelativeLayout) findViewById(R.id.redpackets_rl);
        redpackets = (TextView) findViewById(R.id.redpackets);
        redpackets_rl.setOnClickListener(this);
        
        // The 光大 row and its check image use ids specific to this layout; widgetClick matches the
        // same rl_guangda_scenic_order_pay id.
        rl_guangda=(RelativeLayout) findViewById(R.id.rl_guangda_scenic_order_pay);
        iv_guangda=(ImageView) findViewById(R.id.iv_guangda_scenic_order_pay);
        rl_guangda.setOnClickListener(this);
    }

    /**
     * 获取景区支付订单界面的数据
     */


    private OrderPay order;

    /**
     * GETs me/attraction/order/{id}/detailForPay and, on code 10000, replaces order and everything
     * built from it. Called from onCreate, onResume and after a red-packet RESULT_OK, so each
     * successful reply redraws the screen from server data.
     */
    private void reqDate() {
        AndroidAsyncHttpHelper mAsyncHttpHelper = AndroidAsyncHttpHelper.getInstance();
        // The map stays empty because the order id travels in the path.
        Map<String, Object> params = new HashMap<String, Object>();
        //响应处理
        mAsyncHttpHelper.get(this, GlobalConfig.BASE_URL
                + "me/attraction/order/" + id + "/detailForPay", params,
                new JsonHttpResponseHandler() {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          JSONObject response) {
                        try {
                            // Any code other than 10000 leaves order, the adapter and
                            // isFishlLoaded as they were; only the logging and isLoadingFinish
                            // below still run.
                            int code = response.optInt("code");
                            if (code == 10000) {
                                Gson gson = new Gson();
                                // optJSONObject returns null for a missing data object, and the
                                // toString call then throws; the catch below swallows it, so order
                                // keeps its previous value.
                                order = gson.fromJson(response.optJSONObject("data").toString(), OrderPay.class);
                                // Both cached order slots are set to null first, and then the new
                                // order is stored through setOrder.
                                CacheManager.setAirOrderInfo(null);
                                CacheManager.setOrder(null);
                                CacheManager.setOrder(order);
                                // A new adapter is built on each successful load, so the detail
                                // list shows the refreshed order.
                                adapter = new TicketOrderDetailListAdapter(mContext, order,isOnlyOneContact);
                                lv_list.setAdapter(adapter);
                                // Set before initDataUI, so if filling the views throws, the catch
                                // still leaves submit open for the parsed order.
                                isFishlLoaded = true;
                                initDataUI(order);
                                System.out.println("1111" + response.toString());
                                System.out.println("222" + order.getTicketName());
                                System.out.println(order.getOrderId());
                                System.out.println(order.getOrderPrice());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Runs for every success reply whatever its code, including after a caught
                        // exception.
                        APPLogger.i("获取支付页订单的数据：", response.toString());
                        isLoadingFinish = true;
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          String responseString, Throwable throwable) {
                        APPLogger.i("err", responseString);
                        // On failure the submit gate opens only if an order was loaded before.
                        isFishlLoaded = order != null;
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                        // JSON error replies go through the String overload via String.valueOf, so
                        // a null body becomes the text null and the same gate rule applies; the
                        // other request methods forward the same way.
                        onFailure(statusCode, headers, String.valueOf(errorResponse), throwable);
                    }
                });
    }

    /**
     * 从服务器获取支付宝提交信息
     */
    private void getAlipayInfo() {
        // POSTs to me/orders/{orderId}/appAliPayData and, when success is true, decodes paramStr
        // and passes it to the Alipay SDK. order must be non-null here; the callers check
        // isFishlLoaded or order first.
        AndroidAsyncHttpHelper mAndroidAsyncHttpHelper = AndroidAsyncHttpHelper.getInstance();
        Map<String, Object> params = new HashMap<String, Object>();
        mAndroidAsyncHttpHelper.post(this, GlobalConfig.BASE_URL
                + "me/orders/" + order.getOrderId() + "/appAliPayData", params,
                new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        boolean result = response.optBoolean("success");
                        JSONObject json = null;
                        if (result) {
                            try {
                                // data arrives as a JSON string, so it is read with optString and
                                // parsed a second time.
                                json = new JSONObject(response.optString("data"));
                                final String payInfo = Base64Coder.decodeString(json.optString("paramStr"));//Base64解码
                                // PayTask.pay blocks until the payment UI returns, so it runs on a
                                // new thread; the raw result string goes back as message 0 to
                                // handler on the main thread.
                                Runnable payRunnable = new Runnable() {
                                    @Override
                                    public void run() {
                                        PayTask alipay = new PayTask(TicketOrderConfirmActivity.this);
                                        String result = alipay.pay(payInfo, true);
                                        Message msg = new Message();
                                        msg.what = 0;
                                        msg.obj = result;
                                        handler.sendMessage(msg);
                                    }
                                };
                                Thread payThread = new Thread(payRunnable);
                                payThread.start();//开启子线程
                                // Re-enabled once the worker thread has started, before the
                                // payment result arrives.
                                ll_submit.setClickable(true);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString,
                                          Throwable throwable) {
                        ll_submit.setClickable(true);
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                        onFailure(statusCode, headers, String.valueOf(errorResponse), throwable);
                    }
                });
    }

    /**
     * POSTs to me/orders/{orderId}/appWxPayId and, when success is true, copies the signed fields
     * from data into a PayReq and sends it to the WeChat app through api. The payment outcome is
     * not handled here; the screen refreshes through onResume when it returns to the front.
     */
    private void payWeiXin() {

        AndroidAsyncHttpHelper mAsyncHttpHelper = AndroidAsyncHttpHelper.getInstance();
        Map<String, Object> params = new HashMap<String, Object>();
        mAsyncHttpHelper.post(this,
                GlobalConfig.BASE_URL + "me/orders/" + order.getOrderId()
                        + "/appWxPayId", params, new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          JSONObject response) {
                        System.out.println("微信支付从服务器获取的信息：----》" + response.toString());
                        try {
                            boolean result = response.optBoolean("success");
                            JSONObject json = null;
                            if (result) {
                                json = new JSONObject(response.optString("data"));
                                // Each PayReq field takes the lower-case key of the same meaning;
                                // optString yields an empty string for a missing key, so the
                                // request is still sent.
                                PayReq req = new PayReq();
                                req.appId = json.optString("appid");
                                req.partnerId = json.optString("partnerid");
                                req.prepayId = json.optString("prepayid");
                                req.nonceStr = json.optString("noncestr");
                                req.timeStamp = json.optString("timestamp");
                                req.packageValue = json.optString("package");
                                req.sign = json.optString("sign");
                                System.out.println("微信支付de商品信息：----》" + req.toString());
                                api.sendReq(req);
                                ll_submit.setClickable(true);
                            } else {
                                System.out.println("支付宝" + response.optString("message"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        APPLogger.i("获取支付页订单的数据：", response.toString());
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          String responseString, Throwable throwable) {
                        APPLogger.i("err", responseString);
                        System.out.println("微信支付de商品信息!：----》" + responseString.toString());
                        // The toast shows the raw error body, or the text null when a JSON error
                        // reply had no body.
                        Toast.makeText(mContext, responseString, Toast.LENGTH_SHORT).show();
                        ll_submit.setClickable(true);
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                        onFailure(statusCode, headers, String.valueOf(errorResponse), throwable);
                    }
                });
    }

    /**
     * Built with the no-argument constructor while the activity is constructed on the main thread,
     * so messages sent from the Alipay worker thread are handled on the main thread, where
     * starting activities is allowed.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0: {
                    // PayResult parses the raw string returned by PayTask.pay; only its
                    // resultStatus decides the branch.
                    PayResult payResult = new PayResult((String) msg.obj);
                    // 判断resultStatus 为9000则代表支付成功
                    payResult.getResult();

                    String resultStatus = payResult.getResultStatus();

                    // Success opens PayResultActivity with RESULT_CODE 1, and this screen stays
                    // open underneath.
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Intent intent = new Intent(TicketOrderConfirmActivity.this, PayResultActivity.class);
                        intent.putExtra("RESULT_CODE", 1);
                        startActivity(intent);
                    } else if (TextUtils.equals(resultStatus, "8000") || TextUtils.equals(resultStatus, "6001")) {
                        /*支付结果确认中或用户取消，不跳转*/
                    } else {
                        // Any other status, including a missing one, opens PayResultActivity with
                        // RESULT_CODE -1.
                        Intent intent = new Intent(TicketOrderConfirmActivity.this, PayResultActivity.class);
                        intent.putExtra("RESULT_CODE", -1);
                        startActivity(intent);
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };


    /**
     * 填充UI
     */
    private void initDataUI(OrderPay order) {
        // Fills the views from one OrderPay and restarts the countdown; only reqDate calls it,
        // after a successful parse.
        tv_time.setText(secToTime(order.getLeftTime()));
        tv_name.setText(order.getTicketName());
        // tv_sum0 shows the order price, while tv_sum1 and tv_sum2 both show getPrice.
        tv_sum0.setText("￥" + order.getOrderPrice());
        tv_sum1.setText("￥" + order.getPrice());
        tv_sum2.setText("￥" + order.getPrice());
        // With a red packet applied, its amount is shown negative in green; otherwise a gray
        // placeholder text appears.
        if (order.isPayWithLuckyMoney()) {
            redpackets.setText("-" + order.getLuckyMoneyPrice());
            redpackets.setTextColor(Color.parseColor("#5abc00"));
        } else {
            redpackets.setText("暂不使用红包");
            redpackets.setTextColor(Color.parseColor("#BCBCBC"));
        }
        // Cancelling the old timer first leaves one countdown writing to tv_time after repeated
        // loads.
        if (timer != null)
            timer.cancel();
        // getLeftTime is in seconds and is scaled to milliseconds; for example 900 becomes a
        // 900000 ms countdown that ticks each second.
        timer = new MyCountDownTimer(order.getLeftTime() * 1000);
        timer.start();
    }

    /**
     * Formats a count of seconds for tv_time. Under an hour, 125 gives minute 2 and second 5, so
     * 02分05秒; from an hour up, 3725 gives minute 62, then hour 1, minute 2 and second 3725 - 3600
     * - 120 = 5, so 1小时02分05秒.
     */
    private String secToTime(int time) {
        String timeStr = null;
        int hour = 0;
        int minute = 0;
        int second = 0;
        // Zero or negative input returns 00:00 at once, a different shape from the unit text used
        // for positive values.
        if (time <= 0)
            return "00:00";
        else {
            minute = time / 60;
            if (minute < 60) {
                second = time % 60;
                timeStr = unitFormat(minute, false) + "分" + unitFormat(second, false) + "秒";
            } else {
                hour = minute / 60;
                // An hour count above 99 means 360000 seconds or more, and such values return the
                // fixed text 99:59:59.
                if (hour > 99)
                    return "99:59:59";
                minute = minute % 60;
                second = time - hour * 3600 - minute * 60;
                timeStr = unitFormat(hour, true) + "小时" + unitFormat(minute, false) + "分" + unitFormat(second, false) + "秒";
            }
        }
        return timeStr;
    }

    /**
     * Pads 0 to 9 with a leading zero for minutes and seconds but not for hours, so 5 gives 05 or
     * 5; negatives and values of 10 or more print as they are.
     */
    private String unitFormat(int i, boolean ishour) {
        String retStr=null;
        if(i>=0 && i<10) {
            if(ishour==false){
                retStr = "0"+Integer.toString(i);
            }else{
                retStr = Integer.toString(i);
            }
        }
        else
            retStr = ""+i;
        return retStr;
    }

    /**
     * Counts down the pay window once per second into tv_time; initDataUI replaces it on each
     * order load and onDestroy cancels it.
     */
    class MyCountDownTimer extends CountDownTimer {
        public MyCountDownTimer(long millisInFuture) {
            super(millisInFuture, 1000);
        }
        @Override
        public void onFinish() {
            // Only the label changes on expiry; submit stays enabled and the order is not
            // reloaded.
            tv_time.setText("订单超时已取消");
        }
        @Override
        public void onTick(long millisUntilFinished) {
            // The cast applies before the division, so the long is narrowed to int first; 59500 ms
            // left gives 59 and shows 00分59秒.
            tv_time.setText(secToTime((int) millisUntilFinished / 1000));
        }
    }

    @Override
    public void widgetClick(View v) {
        // Dispatches taps by view id to back, red packets, the detail toggle, method selection and
        // submit.
        switch (v.getId()) {
            case R.id.back_btn:
                // The title back button opens the same cancel-payment dialog as the hardware back
                // key.
                showConfirmDialog();
                break;
            // Does nothing until the order has loaded.
            case R.id.redpackets_rl:
                if (order == null)
                    break;
                Intent it = new Intent(this, RedPacketsPayActivity.class);
                it.putExtra("orderId", order.getOrderId());
                // Request code 0 lets onActivityResult reload the order when the red-packet screen
                // returns RESULT_OK.
                startActivityForResult(it, 0);
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                break;
            case R.id.llayout_order_detail:
                if (isUp) {
                    lv_list.setVisibility(View.GONE);
                    iv_flag.setBackgroundResource(R.drawable.gray_down);
                } else {
                    lv_list.setVisibility(View.VISIBLE);
                    iv_flag.setBackgroundResource(R.drawable.gray_up);
                }
                isUp = !isUp;
                break;
            case R.id.rl_zhifubao:
                //支付宝的点击事件
                payType = 0;
                // Each method row draws its own check image red and the other two gray, so the
                // tapped row is the only one drawn red.
                iv_zhifubao.setImageResource(R.drawable.gou_red_selected);
                iv_weixin.setImageResource(R.drawable.gou_gray_selected);
                iv_guangda.setImageResource(R.drawable.gou_gray_selected);
                break;
            case R.id.rl_weixin:
                //微信的点击事件
                payType = 1;
                iv_zhifubao.setImageResource(R.drawable.gou_gray_selected);
                iv_weixin.setImageResource(R.drawable.gou_red_selected);
                iv_guangda.setImageResource(R.drawable.gou_gray_selected);
                break;

            case R.id.rl_guangda_scenic_order_pay:
                //光大支付
                payType = 2;
                iv_zhifubao.setImageResource(R.drawable.gou_gray_selected);
                iv_weixin.setImageResource(R.drawable.gou_gray_selected);
                iv_guangda.setImageResource(R.drawable.gou_red_selected);
                break;

            case R.id.ll_submit:
                // Opens only once reqDate has parsed an order; until then submit just shows the
                // loading toast.
                if (isFishlLoaded) {
                    // Disabled to stop repeated taps from starting a second payment request. The
                    // request callbacks re-enable it, but the WeChat version checks, the Alipay or
                    // WeChat "success" == false case and the 光大 path leave it disabled until
                    // onResume.
                    ll_submit.setClickable(false);
                    if (payType == 0) {
                        getAlipayInfo();
                    } else if (payType == 1) {
                        // When WeChat is not installed, submit is re-enabled before returning, so
                        // another method can be chosen.
                        if (!api.isWXAppInstalled()) {
                            Toast.makeText(mContext, "您没有安装微信，请先安装！", Toast.LENGTH_SHORT).show();
                            ll_submit.setClickable(true);
                            return;
                        }
                        if (api.getWXAppSupportAPI() < 570425345) {
                            Toast.makeText(mContext, "您的微信版本不支持微信支付！", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if (api.getWXAppSupportAPI() < 570425345) {
                            Toast.makeText(mContext, "您的微信版本不支持微信支付！", Toast.LENGTH_SHORT).show();

                            return;
                        }
                        payWeiXin();
                    } else if (payType == 2) {
                        //光大支付

                        getGuangDaInfo();

                    }
                } else {
                    Toast.makeText(this, "数据加载中....", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * Shows a loading dialog, POSTs to me/orders/{orderId}/appGuangDaPayData and passes the parsed
     * data to getGuangDaHtml, whose callbacks dismiss the dialog once the form request ends.
     */
    private void getGuangDaInfo() {
        LoadingProgressDialog.show(this, "正在提交数据");

        AndroidAsyncHttpHelper mAndroidAsyncHttpHelper = AndroidAsyncHttpHelper.getInstance();
        Map<String, Object> params = new HashMap<String, Object>();
        mAndroidAsyncHttpHelper.post(TicketOrderConfirmActivity.this, GlobalConfig.BASE_URL + "me/orders/" + order.getOrderId() + "/appGuangDaPayData", params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                System.out.println("光大 返回的数据--》" + response.toString());
                // optJSONObject returns null when data is missing or is not an object, which the
                // check below handles.
                JSONObject jsonObjectdata = response.optJSONObject("data");
                // A null or empty "data" object shows a toast, closes the dialog and re-enables
                // submit; no bank request is made.
                if (jsonObjectdata == null || jsonObjectdata.toString().equals("")) {
                    LoadingProgressDialog.dismissDialog();
                    ll_submit.setClickable(true);
                    Toast.makeText(mContext, "请求失败", Toast.LENGTH_SHORT).show();
                } else {
                    Gson gson = new Gson();
                    // The data object is mapped onto GuangDaPayResultInfo, whose Plain, Signature
                    // and TransName values become the form fields of the next request.
                    GuangDaPayResultInfo guangDaPayResultInfo = gson.fromJson(jsonObjectdata.toString(), GuangDaPayResultInfo.class);
                    //光大请求支付
                    getGuangDaHtml(guangDaPayResultInfo);
                }


            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString,
                                   Throwable throwable) {
                // Only the dialog is closed on failure; no toast is shown.
                LoadingProgressDialog.dismissDialog();
                System.out.println("光大 返回的数据--》" + responseString.toString());

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                onFailure(statusCode, headers, String.valueOf(errorResponse), throwable);
            }
        });
    }

    private void getGuangDaHtml(GuangDaPayResultInfo guangDaPayResultInfo) {
        // Second step of the 光大 path: posts the three signed fields as a form to GUANGDA_WAP plus
        // WapPayPre.do through OkHttpUtils, while the dialog from getGuangDaInfo is still showing.
        OkHttpUtils
                .post()//
                .url(GlobalConfig.GUANGDA_WAP + "WapPayPre.do")//
                .addParams("Plain", guangDaPayResultInfo.getPlain())
                .addParams("Signature", guangDaPayResultInfo.getSignature())
                .addParams("TransName", guangDaPayResultInfo.getTransName())
                .build()//
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        LoadingProgressDialog.dismissDialog();
                        System.out.println("请求失败-" + e.toString());

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        LoadingProgressDialog.dismissDialog();
                        System.out.println("请求成功-" + response.toString());
                        // The response body is passed untouched as the data extra with flag 0;
                        // request code 407 lets onActivityResult react when that screen finishes
                        // with 507.
                        Intent intent = new Intent(mContext, AirGuangDaPayActivity.class);
                        intent.putExtra("data", response.toString());
                        intent.putExtra("flag", 0);
                        startActivityForResult(intent, 407);
                    }
                });
    }

    @Override
    protected void onDestroy() {
        // Stops the countdown so no further ticks write to the views of a destroyed activity.
        if (timer != null)
            timer.cancel();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Key code 4 is KEYCODE_BACK, which opens the cancel-payment dialog.
        if (keyCode == 4) {
            showConfirmDialog();
        }
        // Returns false for every key, including back, so no key event is reported as consumed
        // here.
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        ll_submit.setClickable(true);
        // Reloads the order, so the countdown and totals refresh after returning from WeChat,
        // Alipay or another screen.
        reqDate();
    }


    /**
     * 使用红包页面及光大支付页面返回的数据
     */

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 0 is the red-packet screen; on RESULT_OK the order is fetched again to show
        // the new totals.
        if (requestCode == 0 && resultCode == RESULT_OK) {
            reqDate();
        }

        // Request 407 is the 光大 pay screen; result 507 from it opens the order list with the
        // scenic-ticket extra and closes this screen, and other results leave it open.
        if (requestCode == 407 && resultCode == 507) {
            System.out.println("景票支付收到回调-？");
            Intent intent = new Intent();
            intent.putExtra("specices", "景点门票");
            intent.setClass(TicketOrderConfirmActivity.this, AirOrderListActivity.class);
            startActivity(intent);
            finish();
        }
    }

    public void showConfirmDialog() {
        // Asks whether to abandon payment: cancelling goes to the order list, and continuing
        // retries the chosen method.
        DeleteTicketPeopleDialog.Builder builder = new DeleteTicketPeopleDialog.Builder(mContext);
        builder.setMessage("您的支付未完成,是否取消支付？");

        builder.setPositiveButton("取消支付", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // changeFlag is set to 1 before opening the order list with the same specices
                // extra used after a 光大 payment.
                MyApplication.changeFlag = 1;
                Intent intent = new Intent();
                intent.putExtra("specices", "景点门票");
                intent.setClass(TicketOrderConfirmActivity.this, AirOrderListActivity.class);
                startActivity(intent);
                dialog.dismiss();
                // finish after startActivity removes this screen, so back from the order list does
                // not return here.
                finish();
            }
        });

        builder.setNegativeButton("继续支付", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Repeats the submit paths without disabling ll_submit; nothing starts until the
                // order has loaded.
                if (order == null) {
                    Toast.makeText(mContext, "数据加载中....", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (payType == 0) {
                    getAlipayInfo();
                } else if (payType == 1) {
                    if (!api.isWXAppInstalled()) {
                        Toast.makeText(mContext, "您没有安装微信，请先安装！", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (api.getWXAppSupportAPI() < 570425345) {
                        Toast.makeText(mContext, "您的微信版本不支持微信支付！", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    payWeiXin();
                } else if (payType == 2) {
                    getGuangDaInfo();
                }
            }
        });
        builder.create().show();
    }


}
