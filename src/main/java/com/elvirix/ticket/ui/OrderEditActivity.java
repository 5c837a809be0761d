/*
 * Shows a ticket order form: it loads the ticket's order details by the "id" extra, lets the user
 * pick a count, a visit date and ticket holders, and posts the order. reqData fills detail, and
 * initUI copies its name, tags, count limits, price and today/tomorrow availability into the
 * views. The count text in et_number is shared state: the plus and minus taps change it,
 * updateQuPiaoRen reads it to work out isNeedSelectMax, and submit sends it. The holder picker and
 * the calendar are separate activities whose results come back through onActivityResult, and
 * submit runs only once a date is set and enough holders are chosen.
 */
package com.elvirix.ticket.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elvirix.ticket.R;
import com.elvirix.ticket.adapter.TicketOwnerListForOrderAdapter;
import com.elvirix.ticket.bean.Label;
import com.elvirix.ticket.bean.OrderTicketDetail;
import com.elvirix.ticket.bean.TickerOwner;
import com.elvirix.ticket.common.base.APPLogger;
import com.elvirix.ticket.common.base.BaseActivity;
import com.elvirix.ticket.common.http.AndroidAsyncHttpHelper;
import com.elvirix.ticket.common.utils.Base64Coder;
import com.elvirix.ticket.common.view.MyListView;
import com.elvirix.ticket.config.GlobalConfig;
import com.elvirix.ticket.dialog.LoadingProgressDialog;
import com.google.gson.Gson;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * @des 订单详情编辑页
 */
public class OrderEditActivity extends BaseActivity<OrderEditActivity> {

    /**
     * Icon inside the minus button; it switches between R.drawable.jian_nomal and R.drawable.jian
     * whenever the count or the minimum is set.
     */
    private ImageView jian_icon;
    private ImageView back_btn;
    private LinearLayout llayout_jian;
    private LinearLayout llayout_add;
    private LinearLayout ll_today;
    private LinearLayout ll_tomorrow;
    private LinearLayout ll_more_date;
    /**
     * Holds the ticket count as text; every reader parses it with Integer.parseInt, so it must
     * contain a plain integer or those reads throw NumberFormatException.
     */
    private EditText et_number;
    private LinearLayout llayout_detail;
    private RelativeLayout rl_bottom;
    /**
     * Null until showPopupWindow builds it around contentView.
     */
    private PopupWindow popupWindow;
    private View contentView;
    private RelativeLayout rlayout_selcct_list;

    private LinearLayout llayout_submit;
    private TextView tv_buy_notice;
    private MyListView lv_list;
    private RelativeLayout rlayout_hint;
    private TextView tv_hint_text;
    private TextView tv_name;
    private TextView tv_tag0;
    private TextView tv_tag1;
    private TextView tv_price;
    private TextView tv_sum;
    private TextView tv_order_0;
    private TextView tv_order_1;
    /**
     * llayout_date_0 is the no-date state and llayout_date_1 with tv_date shows a chosen date;
     * every date choice hides the first and shows the second.
     */
    private LinearLayout llayout_date_0;
    private LinearLayout llayout_date_1;
    private TextView tv_date;


    /**
     * Ticket holders chosen so far; onActivityResult replaces the whole list rather than editing
     * it, and its size is compared with isNeedSelectMax before submitting.
     */
    private List<TickerOwner> list = new ArrayList<>();
    /**
     * Created only when the holder picker returns; getQuPiaoRen reads its selected index to mark
     * the first contact.
     */
    private TicketOwnerListForOrderAdapter adapter;

    // 选择取票人的请求码
    private final int requestCode = 1000;
    /**
     * 需要填写的取票人数量
     */
    private int isNeedSelectMax = 1;
    // 单次最大购买
    private int maxNum = 99;
    // 最小购买
    private int minNum = 1;

    // 门票单价
    private float price = 0.0f;

    // 传递过来的参数
    private String id;

    /**
     * Null until reqData succeeds; initUI, updateQuPiaoRen and submit all read it.
     */
    private OrderTicketDetail detail = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Read first because reqData builds its request URL from it and the buy notice screen
        // receives it.
        id = getIntent().getStringExtra("id");
        // 初始化布局页面
        setContentView(R.layout.activity_ticket_order_edit);

        super.onCreate(savedInstanceState);

        // Starts the asynchronous detail load; the form keeps its layout defaults until the
        // response reaches initUI.
        reqData();

    }

    /**
     * Looks up the views and registers this activity as click listener on the tappable ones.
     * contentView is inflated from the popup layout without a parent, ready for showPopupWindow.
     */
    @Override
    public void initWidget() {


        jian_icon = (ImageView) findViewById(R.id.jian_icon);
        back_btn = (ImageView) findViewById(R.id.back_btn);
        back_btn.setOnClickListener(this);

        llayout_jian = (LinearLayout) findViewById(R.id.llayout_jian);
        llayout_jian.setOnClickListener(this);

        llayout_add = (LinearLayout) findViewById(R.id.llayout_add);
        llayout_add.setOnClickListener(this);

        ll_today = (LinearLayout) findViewById(R.id.ll_today);
        ll_today.setOnClickListener(this);

        ll_tomorrow = (LinearLayout) findViewById(R.id.ll_tomorrow);
        ll_tomorrow.setOnClickListener(this);

        ll_more_date = (LinearLayout) findViewById(R.id.ll_more_date);
        ll_more_date.setOnClickListener(this);

        et_number = (EditText) findViewById(R.id.et_number);

        llayout_detail = (LinearLayout) findViewById(R.id.llayout_detail);
        llayout_detail.setOnClickListener(this);

        rl_bottom = (RelativeLayout) findViewById(R.id.rl_bottom);
        rlayout_selcct_list = (RelativeLayout) findViewById(R.id.rlayout_selcct_list);
        rlayout_selcct_list.setOnClickListener(this);
        contentView = LayoutInflater.from(mContext).inflate(
                R.layout.popupwindow_order, null);

        llayout_submit = (LinearLayout) findViewById(R.id.llayout_submit);
        llayout_submit.setOnClickListener(this);

        tv_buy_notice = (TextView) findViewById(R.id.tv_buy_notice);
        tv_buy_notice.setOnClickListener(this);

        rlayout_hint = (RelativeLayout) findViewById(R.id.rlayout_hint);
        rlayout_hint.setOnClickListener(this);

        lv_list = (MyListView) findViewById(R.id.lv_list);


        tv_hint_text = (TextView) findViewById(R.id.tv_hint_text);

        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_tag0 = (TextView) findViewById(R.id.tv_tag0);
        tv_tag1 = (TextView) findViewById(R.id.tv_tag1);
        tv_price = (TextView) findViewById(R.id.tv_price);

        tv_sum = (TextView) findViewById(R.id.tv_sum);
        tv_order_0 = (TextView) findViewById(R.id.tv_order_0);
        tv_order_1 = (TextView) findViewById(R.id.tv_order_1);
        llayout_date_0 = (LinearLayout) findViewById(R.id.llayout_date_0);
        llayout_date_1 = (LinearLayout) findViewById(R.id.llayout_date_1);
        llayout_date_1.setOnClickListener(this);
        tv_date = (TextView) findViewById(R.id.tv_date);

    }

    /**
     * Routes taps by view id: the count buttons step the count within minNum and maxNum and
     * refresh the total and holder requirement, the date options fill tv_date, the holder options
     * open the picker with the current list, and submit checks date and holder count first.
     */
    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                finish();
                break;
            case R.id.llayout_jian:// 减号
                // Example: minNum 2 and the field shows 3, so 3 != 2, the count becomes 2, the
                // icon becomes jian_nomal because 2 > 1, and the total becomes price * 2.
                int number = Integer.parseInt(et_number.getText().toString());
                if (number != minNum) {// 未到最小数量时减一
                    number -= 1;
                    if (number > 1) {
                        jian_icon.setImageDrawable(getResources().getDrawable(R.drawable.jian_nomal));
                    } else {
                        jian_icon.setImageDrawable(getResources().getDrawable(R.drawable.jian));
                    }
                    et_number.setText(number + "");
                    // The total is float arithmetic turned into text by concatenation, e.g. price
                    // 12.5 and count 3 show "37.5".
                    tv_sum.setText((price * number) + "");
                } else {
                    Toast.makeText(mContext, "至少要购买" + minNum + "张", Toast.LENGTH_SHORT).show();
                }
                // Runs whether or not the count changed, so the hint text is refreshed on every
                // tap.
                updateQuPiaoRen();
                break;
            case R.id.llayout_add:// 加号
                int number1 = Integer.parseInt(et_number.getText().toString());
                // Example: maxNum 99 and count 98 steps to 99; a further tap shows the limit toast
                // instead.
                if (number1 != maxNum) {// 未到最大数量时加一
                    number1 += 1;
                    if (number1 > 1) {
                        jian_icon.setImageDrawable(getResources().getDrawable(R.drawable.jian_nomal));
                    } else {
                        jian_icon.setImageDrawable(getResources().getDrawable(R.drawable.jian));
                    }
                    et_number.setText(number1 + "");
                    tv_sum.setText((price * number1) + "");
                } else {
                    Toast.makeText(mContext, "最多能购买" + maxNum + "张", Toast.LENGTH_SHORT).show();
                }
                updateQuPiaoRen();
                break;
            case R.id.tv_buy_notice:// 购票须知
                Intent intent = new Intent(this, TicketBuyNoticeActivity.class);
                intent.putExtra("id", id);
                startActivity(intent);
                break;
            // Today is offset 0 from the device date; if initUI found it unavailable the row was
            // made unclickable and this case is not reached.
            case R.id.ll_today:
                llayout_date_0.setVisibility(View.GONE);
                llayout_date_1.setVisibility(View.VISIBLE);
                tv_date.setText(getCurrentDate(0));
                break;
            case R.id.ll_tomorrow:
                llayout_date_0.setVisibility(View.GONE);
                llayout_date_1.setVisibility(View.VISIBLE);
                tv_date.setText(getCurrentDate(1));
                break;
            // Both calendar entry points start the picker with request 1001; its "date" extra is
            // shown in tv_date by onActivityResult.
            case R.id.ll_more_date:// 最下面的更多时间
                Intent intent1 = new Intent(mContext, SelectPriceCalendarActivity.class);
                startActivityForResult(intent1, 1001);
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                break;
            case R.id.llayout_date_1:// 顶部的选择时间
                Intent intent2 = new Intent(mContext, SelectPriceCalendarActivity.class);
                startActivityForResult(intent2, 1001);
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                break;
            // The picker receives the current selection and how many holders are needed; the
            // chosen list comes back through onActivityResult.
            case R.id.rlayout_selcct_list:// 选择取票人按钮
                Intent intent3 = new Intent(this, SelectTicketOwnerActivity.class);
                intent3.putExtra("isSelectList", (Serializable) list);
                intent3.putExtra("isNeedSelectMax", isNeedSelectMax);
                startActivityForResult(intent3, requestCode);
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);

                break;
            case R.id.rlayout_hint:// 提示框
                Intent intent4 = new Intent(this, SelectTicketOwnerActivity.class);
                intent4.putExtra("isSelectList", (Serializable) list);
                intent4.putExtra("isNeedSelectMax", isNeedSelectMax);
                startActivityForResult(intent4, requestCode);
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                break;
            case R.id.llayout_submit:// 提交按钮
                // Empty tv_date means no date was chosen, since only the today, tomorrow and
                // calendar paths set it.
                if (tv_date.getText().toString().trim().length() == 0) {
                    Toast.makeText(mContext, "请选择出游日期", Toast.LENGTH_SHORT).show();
                } else {
                    // Example: 5 tickets at 2 per contact need 3 holders, so 2 chosen holders are
                    // rejected and 3 or more go on to submit.
                    if (isNeedSelectMax > list.size()) {
                        Toast.makeText(mContext, "至少需要填写" + isNeedSelectMax + "名取票人", Toast.LENGTH_SHORT).show();
                    } else {
                        submit();
                    }
                }
                break;
        }
    }

    /**
     * Shows contentView as a full-width sheet at the bottom of rl_bottom's window and dims the
     * activity window to alpha 0.6; the dismiss listener puts alpha back to 1. A new PopupWindow
     * is built only when none exists or the current one is hidden, so a call while it is showing
     * does nothing.
     */
    private void showPopupWindow() {

        final Window window = ((Activity) mContext).getWindow();
        if (popupWindow == null || (!popupWindow.isShowing())) {
            popupWindow = new PopupWindow(contentView,
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            popupWindow.setAnimationStyle(R.style.dialogstyle);
            popupWindow.setFocusable(true);
            popupWindow.setTouchable(true);
            popupWindow.setOutsideTouchable(true);
            // The window is captured before the listener so dismissal restores the same window
            // that was dimmed.
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    WindowManager.LayoutParams lp = window.getAttributes();
                    lp.alpha = 1f;
                    window.setAttributes(lp);
                }
            });
            // 设置弹出窗体的背景
            ColorDrawable dw = new ColorDrawable(0xb0000000);
            popupWindow.setBackgroundDrawable(dw);

            // FLAG_DIM_BEHIND together with alpha 0.6 fades the activity behind the popup.
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.alpha = 0.6f;
            window.setAttributes(lp);
            popupWindow.showAtLocation(rl_bottom, Gravity.BOTTOM, 0, 0);
        }

    }

    /**
     * 选择取票人或出游日期返回的数据 Intent
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Dispatches on resultCode, not on the request code: 1000 carries the chosen holders under
        // "list" and 1001 carries a date string under "date"; any other code, including a
        // cancelled picker, changes nothing.
        switch (resultCode) {
            case 1000:
                list.clear();
                // The list reference is replaced by the deserialized one, so a fresh adapter is
                // built and set on lv_list instead of updating the old one.
                list = (List<TickerOwner>) data.getSerializableExtra("list");
                adapter = new TicketOwnerListForOrderAdapter(this, list);
                lv_list.setAdapter(adapter);
                // Example: 3 holders needed and 2 returned keeps the hint visible showing 1
                // missing; 3 or more hides it.
                if (list.size() >= isNeedSelectMax) {
                    rlayout_hint.setVisibility(View.GONE);
                } else {
                    rlayout_hint.setVisibility(View.VISIBLE);
                    updateQuPiaoRen();
                }
                break;
            case 1001:
                // Shown as received; getCurrent2Long later parses it as yyyy-MM-dd and falls back
                // to the current moment if it does not parse.
                String date = data.getStringExtra("date");
                llayout_date_0.setVisibility(View.GONE);
                llayout_date_1.setVisibility(View.VISIBLE);
                tv_date.setText(date);
                break;
            default:
                break;
        }
    }

    /**
     * GETs attractions/tickets/{id}/detailForOrder. Response code 10000 means success: the "data"
     * object is mapped with Gson to OrderTicketDetail and initUI runs; any other code shows the
     * server's message. Exceptions from parsing or from initUI are caught and printed, which can
     * leave the form partly filled, and a transport failure is only logged.
     */
    private void reqData() {
        AndroidAsyncHttpHelper mAsyncHttpHelper = AndroidAsyncHttpHelper
                .getInstance();
        // No query parameters; the ticket id travels in the path.
        Map<String, Object> map = new HashMap();
        mAsyncHttpHelper.get(this, GlobalConfig.BASE_URL + "attractions/tickets/" + id + "/detailForOrder", map, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    if (response.optInt("code") == 10000) {
                        Gson gson = new Gson();
                        detail = gson.fromJson(response.optJSONObject("data").toString(), OrderTicketDetail.class);
                        initUI();
                    } else {
                        Toast.makeText(mContext, response.optString("message"), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                APPLogger.i("支付页的票详情返回的数据：", response.toString());
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                APPLogger.i("err", responseString);
            }
        });
    }

    /**
     * Copies detail into the views and sets the count limits and price, so it must run only after
     * detail is assigned.
     */
    private void initUI() {
        tv_name.setText(detail.getName());

        // Only zero, one or two tags are handled; with three or more none of these branches runs
        // and both tag views keep their layout state.
        if (detail.getTags() == null || detail.getTags().size() == 0) {
            tv_tag0.setVisibility(View.GONE);
            tv_tag1.setVisibility(View.GONE);
        } else if (detail.getTags().size() == 1) {
            tv_tag0.setText(((Label) detail.getTags().get(0)).getTitle());
            // Color.parseColor throws IllegalArgumentException on a malformed color string; that
            // reaches the try in reqData's onSuccess and stops the rest of initUI.
            tv_tag0.setTextColor(Color.parseColor(((Label) detail.getTags().get(0)).getColor16()));
            // The cast requires the tag background to be a GradientDrawable; its border is redrawn
            // 3 pixels wide in the tag color.
            GradientDrawable mGrad = (GradientDrawable) tv_tag0.getBackground();
            mGrad.setStroke(3, Color.parseColor(((Label) detail.getTags().get(0)).getColor16()));
            tv_tag0.setVisibility(View.VISIBLE);
            tv_tag1.setVisibility(View.GONE);
        } else if (detail.getTags().size() == 2) {
            tv_tag0.setText(((Label) detail.getTags().get(0)).getTitle());
            tv_tag0.setTextColor(Color.parseColor(((Label) detail.getTags().get(0)).getColor16()));
            GradientDrawable mGrad = (GradientDrawable) tv_tag0.getBackground();
            mGrad.setStroke(3, Color.parseColor(((Label) detail.getTags().get(0)).getColor16()));
            tv_tag0.setVisibility(View.VISIBLE);
            tv_tag1.setText(((Label) detail.getTags().get(1)).getTitle());
            tv_tag1.setTextColor(Color.parseColor(((Label) detail.getTags().get(1)).getColor16()));
            GradientDrawable mGrad1 = (GradientDrawable) tv_tag1.getBackground();
            mGrad1.setStroke(3, Color.parseColor(((Label) detail.getTags().get(1)).getColor16()));
            tv_tag1.setVisibility(View.VISIBLE);
        }

        // The server limits replace the defaults of 1 and 99, and the count starts at the minimum.
        minNum = detail.getMinNum();
        maxNum = detail.getMaxNum();
        if (minNum > 1) {
            jian_icon.setImageDrawable(getResources().getDrawable(R.drawable.jian_nomal));

        } else {
            jian_icon.setImageDrawable(getResources().getDrawable(R.drawable.jian));
        }
        et_number.setText(minNum + "");

        price = detail.getPrice();
        // Example: price 20.0 and minNum 2 show "￥40.0", the same value as the starting total.
        tv_price.setText("￥" + (price * minNum));
        tv_sum.setText((price * minNum) + "");

        // An unavailable day has its row made unclickable, so only the calendar can still set a
        // date for it.
        if (detail.getIsAvailableToday()) {
            tv_order_0.setText("可订");
        } else {
            tv_order_0.setText("不可订");
            ll_today.setClickable(false);
        }

        if (detail.getIsAvailableTomorrow()) {
            tv_order_1.setText("可订");
        } else {
            tv_order_1.setText("不可订");
            ll_tomorrow.setClickable(false);
        }

        // Computes the holder requirement for the starting count.
        updateQuPiaoRen();
    }

    /**
     * Sets isNeedSelectMax to the number of holders the current count needs and shows how many are
     * still missing. With isOnlyOneContact one holder covers all tickets; otherwise it is the
     * count divided by perContactLimit rounded up, e.g. 5 at 2 per contact gives 5 / 2 = 2 plus 1
     * = 3, 4 gives 2, and 1 gives quotient 0 which becomes 1. perContactLimit must be nonzero or
     * the modulo throws ArithmeticException, and detail must already be loaded.
     */
    private void updateQuPiaoRen() {
        if (detail.getIsOnlyOneContact()) {
            isNeedSelectMax = 1;
        } else {
            int num = Integer.parseInt(et_number.getText().toString().trim());
            if (num % detail.getPerContactLimit() == 0) {
                isNeedSelectMax = num / detail.getPerContactLimit();
            } else {
                // 不能整除时向上取整
                if ((num / detail.getPerContactLimit()) == 0) {
                    isNeedSelectMax = 1;
                } else {
                    isNeedSelectMax = num / detail.getPerContactLimit() + 1;
                }
            }
        }

        // Example: 3 needed and 1 chosen shows 2.
        tv_hint_text.setText("您需设置" + (isNeedSelectMax - list.size()) + "位取票人信息");
    }

    /**
     * Returns the device's local date shifted by the given number of days as yyyy-MM-dd, so 0 is
     * today and 1 is tomorrow; Calendar.add rolls across month and year ends. The empty string
     * after an exception would leave tv_date empty, which submit treats as no date.
     */
    private String getCurrentDate(int day) {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            // 得到日历实例，主要是为了下面的获取日期
            Calendar cd = Calendar.getInstance();
            int mBeforeDays = day;
            cd.add(Calendar.DAY_OF_MONTH, mBeforeDays);
            String dateString = sdf.format(cd.getTime());
            return dateString;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 创建订单提交
     */
    private void submit() {
        // The loading dialog is shown first and dismissed in every callback path: success, error
        // code, caught exception or transport failure.
        LoadingProgressDialog.show(this, "正在提交数据");
        AndroidAsyncHttpHelper mAsyncHttpHelper = AndroidAsyncHttpHelper
                .getInstance();

        // bookedTime is Unix seconds for 23:59 of the chosen day, bookedNumber is the raw count
        // text, bookedUnitPrice is the float price as text and contacts is the encoded holder
        // array from getQuPiaoRen.
        Map<String, Object> map = new HashMap();
        map.put("orderType", "1");
        map.put("ticketId", detail.getId());
        map.put("bookedTime", getCurrent2Long(tv_date.getText().toString().trim()));
        map.put("bookedNumber", et_number.getText().toString().trim());
        map.put("bookedUnitPrice", price + "");
        map.put("contacts", getQuPiaoRen());

        mAsyncHttpHelper.post(this, GlobalConfig.BASE_URL + "attraction/order", map, new JsonHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    // Code 30000 means the order was created; its orderId opens
                    // TicketOrderConfirmActivity, while any other code shows the server message.
                    if (response.optInt("code") == 30000) {
                        String id = response.optJSONObject("data").optString("orderId");
                        Bundle bundle = new Bundle();
                        bundle.putString("id", id);
                        startIntent(TicketOrderConfirmActivity.class, bundle, false);
                    } else {
                        Toast.makeText(mContext, response.optString("message"), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                LoadingProgressDialog.dismissDialog();
                APPLogger.i("创建订单返回的数据：", response.toString());
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                APPLogger.i("err", responseString);
                showShortToast("请求异常！");
                LoadingProgressDialog.dismissDialog();
            }
        });
    }

    /**
     * Builds one map per chosen holder in list order, serializes the array with Gson and encodes
     * the JSON with Base64Coder.encodeString. contactCardType is fixed at "1" for each holder. It
     * reads adapter, which exists only after the holder picker has returned.
     */
    private String getQuPiaoRen() {

        Gson gson = new Gson();
        // 获得选中的selectNumber
        int getIsMsnSelectNumber = adapter.getIsMsnSelectNumber();

        List<Map<String, String>> parameters = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            Map<String, String> map = new HashMap<>();
            TickerOwner tickerOwner = list.get(i);
            map.put("contactId", tickerOwner.getId());
            map.put("contactName", tickerOwner.getName());
            map.put("contactMobile", tickerOwner.getMobile());
            map.put("contactCardType", "1");
            map.put("contactCard", tickerOwner.getIdCard());
            // Only the holder whose index equals the adapter's selected number gets "true"; if
            // that number matches no index, every holder gets "false".
            map.put("isFirstContact", getIsMsnSelectNumber == i ? "true" : "false");
            parameters.add(map);
        }

        // 日志中不输出取票人的证件和手机号
        APPLogger.i("拼接取票人的json数组", "size=" + parameters.size());
        String str = Base64Coder.encodeString(gson.toJson(parameters));

        APPLogger.i("拼接取票人的json数组加密", "size=" + parameters.size());
        return str;
    }

    /**
     * Turns a yyyy-MM-dd string into Unix seconds for 23:59 local time that day. A parsed date
     * starts at midnight, so seconds and milliseconds stay 0 and the result lands 86340 seconds
     * (23 hours 59 minutes) after that day's start. If parsing fails the current moment is used,
     * keeping its seconds, so the booking falls on today.
     */
    private long getCurrent2Long(String current) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date date;
        try {
            date = sdf.parse(current);
        } catch (ParseException e) {
            e.printStackTrace();
            date = new Date();
        }

        Calendar todayEnd = Calendar.getInstance();
        todayEnd.setTime(date);
        todayEnd.set(Calendar.HOUR_OF_DAY, 23);//hour of day
        todayEnd.set(Calendar.MINUTE, 59);//minute
        // Dividing by 1000 truncates milliseconds to whole seconds.
        return todayEnd.getTimeInMillis() / 1000;
    }
}
