/*
 * Runs the ticket order form. It loads the ticket detail for the intent's id and then the calendar
 * prices; loadingFinish turns true only when the price call returns successfully after a detail
 * was parsed, and it gates the quantity, date, notice and ticket-holder controls. Quantity taps
 * recompute the total with changPrice and the holders needed with updateQuPiaoRen. Dates come from
 * the today and tomorrow rows or SelectPriceCalendarActivity (result 1001), and holders come from
 * SelectTicketOwnerActivity (result 1000). Submit posts the order and, on code 30000, opens
 * TicketOrderConfirmActivity with the new order id.
 */
package com.elvirix.ticket.ui.scenic;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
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
import com.elvirix.ticket.adapter.scenic.TicketOwnerListForOrderAdapter;
import com.elvirix.ticket.bean.scenic.CalendarPriceInfo;
import com.elvirix.ticket.bean.scenic.CalenderPrice;
import com.elvirix.ticket.bean.scenic.Label;
import com.elvirix.ticket.bean.scenic.OrderTicketDetail;
import com.elvirix.ticket.bean.scenic.TickerOwner;
import com.elvirix.ticket.common.base.APPLogger;
import com.elvirix.ticket.common.base.BaseActivity;
import com.elvirix.ticket.common.http.AndroidAsyncHttpHelper;
import com.elvirix.ticket.common.utils.Base64Coder;
import com.elvirix.ticket.common.view.MyListView;
import com.elvirix.ticket.common.view.TagsWrapView;
import com.elvirix.ticket.config.CacheManager;
import com.elvirix.ticket.config.GlobalConfig;
import com.elvirix.ticket.dialog.DeleteTicketPeopleDialog;
import com.elvirix.ticket.dialog.LoadingProgressDialog;
import com.elvirix.ticket.dialog.RedPacketsDialog;
import com.google.gson.Gson;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.io.Serializable;
import java.math.BigDecimal;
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
 * 描述：填写资料页面
 */
public class OrderEditActivity extends BaseActivity<OrderEditActivity> {

    private LinearLayout ll_today, ll_tomorrow, llayout_detail, llayout_jian, llayout_add,ll_more_date;
    private TextView tv_today_label, tv_tomorrow_label;
    private MyListView lv_list;
    private TicketOwnerListForOrderAdapter adapter;
    /**
     * Calendar price entries from getPriceFromServer, handed to the calendar screen, which is
     * opened only when this list is non-null and non-empty.
     */
    private ArrayList<CalenderPrice> priceList;
    /**
     * Chosen ticket holders. It is replaced by the list the holder picker returns, sent back to
     * the picker each time it reopens, and serialized by getQuPiaoRen at submit.
     */
    private List<TickerOwner> list = new ArrayList<TickerOwner>();
    private RelativeLayout rlayout_selcct_list, rl_bottom, rlayout_hint;
    /**
     * Request code for the holder picker. onActivityResult switches on the result code, and its
     * case 1000 is the one that reads the returned holder list.
     */
    private final int requestCode = 1000;
    private TextView tv_order_0, tv_order_1, tv_name, tv_buy_notice, tv_price, tv_hint_text, tv_sum, tv_date;
    private ImageView back_btn, jian_icon;
    private TagsWrapView view_wordwrap;
    private LinearLayout llayout_date_0, llayout_date_1, llayout_submit;
    private EditText et_number;
    private View contentView;
    private PopupWindow popupWindow;
    /**
     * Holders the current quantity needs. updateQuPiaoRen derives it, and it is compared with
     * list.size() at submit and when holders come back.
     */
    private int isNeedSelectMax = 1;// 需要选择的取票人数量
    /**
     * Defaults that apply until initUI replaces them with the ticket's own minimum and maximum
     * from the detail.
     */
    private int maxNum = 99, minNum = 1;//最多 购买 最少购买
    /**
     * Unit price as a decimal string, first taken from the first calendar entry and later from the
     * calendar screen's result. While it is null, quantity taps leave the total alone.
     */
    private String price = null;
    /**
     * 后台返回的门票实体
     */
    private OrderTicketDetail detail = null;
    /**
     * Ticket id from the launching intent, used in both GET URLs and passed to the buy-notice
     * screen.
     */
    private String id;
    /**
     * Copied from the detail and forwarded under the extra key isOnlyOneContact to the holder
     * picker and the confirm screen.
     */
    private String isNeedIdCard;//是否需要身份证
    /**
     * isSelectDate and isSelectContact set the submit alpha and decide whether leaving asks first.
     * loadingFinish gates most clicks until both requests are done.
     */
    private boolean isSelectDate = false, isSelectContact = false, loadingFinish = false;

    protected void onCreate(Bundle savedInstanceState) {
        id = this.getIntent().getStringExtra("id");
        this.setContentView(R.layout.activity_ticket_order_edit);
        super.onCreate(savedInstanceState);
        // changeSubmitState reads llayout_submit, which initWidget binds, so it has to run after
        // the widgets exist; at this point both flags are false, giving the dimmed look. reqData
        // then starts the detail request, and the price request follows it.
        changeSubmitState();
        reqData();
    }

    @Override
    public void initWidget() {

        tv_today_label = (TextView) findViewById(R.id.tv_today_lable);
        tv_tomorrow_label = (TextView) findViewById(R.id.tv_tomorrow_lable);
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
        ll_more_date=(LinearLayout) findViewById(R.id.ll_more_date);
        ll_more_date.setOnClickListener(this);
        et_number = (EditText) findViewById(R.id.et_number);
        llayout_detail = (LinearLayout) findViewById(R.id.llayout_detail);
        llayout_detail.setOnClickListener(this);
        rl_bottom = (RelativeLayout) findViewById(R.id.rl_bottom);
        rlayout_selcct_list = (RelativeLayout) findViewById(R.id.rlayout_selcct_list);
        rlayout_selcct_list.setOnClickListener(this);
        // Inflated once here and reused as the content of each popup window that showPopupWindow
        // creates.
        contentView = LayoutInflater.from(mContext).inflate(R.layout.popupwindow_order, null);
        llayout_submit = (LinearLayout) findViewById(R.id.llayout_submit);
        llayout_submit.setOnClickListener(this);
        tv_buy_notice = (TextView) findViewById(R.id.tv_buy_notice);
        tv_buy_notice.setOnClickListener(this);
        rlayout_hint = (RelativeLayout) findViewById(R.id.rlayout_hint);
        rlayout_hint.setOnClickListener(this);
        lv_list = (MyListView) findViewById(R.id.lv_list);
        tv_hint_text = (TextView) findViewById(R.id.tv_hint_text);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_price = (TextView) findViewById(R.id.tv_price);
        view_wordwrap = (TagsWrapView) findViewById(R.id.view_wordwrap);
        tv_sum = (TextView) findViewById(R.id.tv_sum);
        tv_order_0 = (TextView) findViewById(R.id.tv_order_0);
        tv_order_1 = (TextView) findViewById(R.id.tv_order_1);

        llayout_date_0 = (LinearLayout) findViewById(R.id.llayout_date_0);
        llayout_date_1 = (LinearLayout) findViewById(R.id.llayout_date_1);
        llayout_date_1.setOnClickListener(this);
        tv_date = (TextView) findViewById(R.id.tv_date);
    }

    @Override
    public void widgetClick(View v) {

        // Except for back, detail and submit, every branch does nothing until loadingFinish is
        // true, so taps made while loading are ignored.
        switch (v.getId()) {
            case R.id.back_btn:
                //点击返回
                if (!isSelectContact && !isSelectDate) {
                    //如果都没选择
                    finish();
                } else {
                    //选择了
                    showConfirmDialog();
                }
                break;
            case R.id.llayout_jian:
                //减少数量
                if (loadingFinish) {
                    // Assumes the field holds an integer, which initUI seeds with minNum.
                    int number = Integer.parseInt(et_number.getText().toString());
                    // Example with minNum 2: from 4 the count drops to 3, which is above 2, so the
                    // normal minus icon shows; from 3 it drops to 2 and the dimmed icon shows; at
                    // 2 the toast fires instead.
                    if (number != minNum) {
                        number -= 1;
                        if (number > minNum) {
                            jian_icon.setImageDrawable(getResources().getDrawable(R.drawable.jian_nomal));
                        } else {
                            jian_icon.setImageDrawable(getResources().getDrawable(R.drawable.jian));
                        }
                        et_number.setText(number + "");
                        if (price != null)
                            tv_sum.setText(changPrice(price, number));
                    } else {
                        //当前是最小数，不能再减
                        Toast.makeText(mContext, "至少要购买" + minNum + "张", Toast.LENGTH_SHORT).show();
                    }
                    // Runs even after the toast, so the remaining-holders hint always matches the
                    // current count.
                    updateQuPiaoRen();
                }
                break;
            case R.id.llayout_add:
                // 添加数量
                if (loadingFinish) {
                    int number = Integer.parseInt(et_number.getText().toString());
                    // Stops at maxNum, which comes from the detail and is 99 until then; reaching
                    // the limit shows a toast instead of incrementing.
                    if (number != maxNum) {
                        number += 1;
                        if (number > 1) {
                            jian_icon.setImageDrawable(getResources().getDrawable(R.drawable.jian_nomal));
                        } else {
                            jian_icon.setImageDrawable(getResources().getDrawable(R.drawable.jian));
                        }
                        et_number.setText(number + "");
                        if (price != null)
                            tv_sum.setText(changPrice(price, number));
                    } else {
                        //当前是maxNum，不能在加
                        Toast.makeText(mContext, "最多能购买" + maxNum + "张", Toast.LENGTH_SHORT).show();
                    }
                    updateQuPiaoRen();
                }
                break;
            case R.id.tv_buy_notice:
                //点击查看预定须知
                if (loadingFinish) {
                    Intent tIntent = new Intent(OrderEditActivity.this, TicketBuyNoticeActivity.class);
                    tIntent.putExtra("id", id);
                    startActivity(tIntent);
                }
                break;
            // Only the date changes here. The price keeps its last value, which is the first
            // calendar entry's price or the last day picked in the calendar. initUI makes this row
            // non-clickable when today isn't bookable.
            case R.id.ll_today:
                //点击今天的日期后
                if (loadingFinish) {
                    llayout_date_0.setVisibility(View.GONE);
                    llayout_date_1.setVisibility(View.VISIBLE);
                    // Offset 0 gives today's date as yyyy-MM-dd; the submit check and
                    // getCurrent2Long read it back from tv_date.
                    tv_date.setText(getCurrentDate(0));
                    isSelectDate = true;
                    changeSubmitState();
                }
                break;
            case R.id.ll_tomorrow:
                //点击明天
                if (loadingFinish) {
                    llayout_date_0.setVisibility(View.GONE);
                    llayout_date_1.setVisibility(View.VISIBLE);
                    // Offset 1 gives tomorrow's date.
                    tv_date.setText(getCurrentDate(1));
                    isSelectDate = true;
                    changeSubmitState();
                }
                break;
            case R.id.ll_more_date:
                //点击更多日期价格
                if (loadingFinish) {
                    // Opens the calendar with the ticket's date range and the whole price list;
                    // the result comes back as result code 1001 carrying a date and its price.
                    Intent nIntent = new Intent(mContext, SelectPriceCalendarActivity.class);
                    nIntent.putExtra("startAt", detail.getStartAt());
                    nIntent.putExtra("endAt", detail.getEndAt());
                    nIntent.putExtra("price", priceList);
                    // With no prices loaded the calendar would have nothing to show, so only a
                    // toast appears.
                    if (priceList!=null&&priceList.size()!=0){
                        startActivityForResult(nIntent, 1001);
                        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                    }else {
                        Toast.makeText(mContext,"从服务器获取价格失败~",Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case R.id.llayout_date_1:
                //已经选择了日期点击后可以继续选择
                if (loadingFinish){
                    Intent dIntent = new Intent(mContext, SelectPriceCalendarActivity.class);
                    dIntent.putExtra("startAt", detail.getStartAt());
                    dIntent.putExtra("endAt", detail.getEndAt());
                    dIntent.putExtra("price", priceList);
                    if (priceList!=null&&priceList.size()!=0){
                        startActivityForResult(dIntent, 1001);
                        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                    }else {
                        Toast.makeText(mContext,"从服务器获取价格失败~",Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case R.id.rlayout_selcct_list:
                /** 点击添加取票人 进入选择取票人页面 */
                if (loadingFinish) {
                    // Passes the current holders so the picker can show them as selected, plus how
                    // many are needed.
                    Intent intent = new Intent(this,
                            SelectTicketOwnerActivity.class);
                    intent.putExtra("isSelectList", (Serializable) list);
                    intent.putExtra("isNeedSelectMax", isNeedSelectMax);
                    // isNeedIdCard travels under the key isOnlyOneContact, the key the confirm
                    // screen also receives.
                    intent.putExtra("isOnlyOneContact", isNeedIdCard);
                    startActivityForResult(intent, requestCode);
                    overridePendingTransition(R.anim.push_left_in,
                            R.anim.push_left_out);
                }
                break;
            case R.id.rlayout_hint:
                /** 填写取票人 */
                if (loadingFinish) {
                    Intent intent = new Intent(this,
                            SelectTicketOwnerActivity.class);
                    intent.putExtra("isSelectList", (Serializable) list);
                    intent.putExtra("isNeedSelectMax", isNeedSelectMax);
                    intent.putExtra("isOnlyOneContact", isNeedIdCard);
                    startActivityForResult(intent, requestCode);
                    overridePendingTransition(R.anim.push_left_in,
                            R.anim.push_left_out);
                }
                break;
            case R.id.llayout_detail:
                //点击明细
                showPopupWindow();
                break;
            case R.id.llayout_submit:
                // Submit isn't gated by loadingFinish or by the alpha from changeSubmitState. It
                // checks that a date is shown and that enough holders are chosen; for example,
                // with isNeedSelectMax 3 and two holders it shows the tip.
                if (tv_date.getText().toString().trim().length() == 0) {
                    showTipsDialog("请选择出游日期");
                } else {
                    //检查是否已经填写完成
                    if (isNeedSelectMax <= list.size()) {
                        submit();
                    } else {
                        showTipsDialog("至少需要填写" + isNeedSelectMax + "名取票人");
                    }
                }
                break;
        }
    }

    /**
     * Shared by the back button and the hardware back key whenever a date or holders have been
     * chosen. Only the leave button finishes the activity.
     */
    private void showConfirmDialog() {
        DeleteTicketPeopleDialog.Builder builder = new DeleteTicketPeopleDialog.Builder(mContext);
        builder.setMessage("订单马上完成，你确定离开吗？");
        builder.setPositiveButton("继续填写",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                    }
                });
        builder.setNegativeButton("确定离开",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                        finish();
                    }
                });
        builder.create().show();
    }

    /**
     * Shows a single-button message, used for the submit-time checks.
     */
    private void showTipsDialog(String message) {
        DeleteTicketPeopleDialog.Builder builder = new DeleteTicketPeopleDialog.Builder(mContext);
        builder.setMessage(message);
        builder.setPositiveButton("确定",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int arg1) {
                        dialog.dismiss();
                    }
                });
        builder.create().show();
    }

    /**
     * 请求门票详情
     */
    private void reqData() {
        AndroidAsyncHttpHelper mAsyncHttpHelper = AndroidAsyncHttpHelper.getInstance();
        Map<String, Object> map = new HashMap<String, Object>();
        // The map is empty, so only the id in the path identifies the ticket.
        mAsyncHttpHelper.get(this, GlobalConfig.BASE_URL + "attractions/tickets/" + id + "/detailForOrder", map, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode,
                                  Header[] headers, JSONObject response) {
                try {
                    // Code 10000 means success; the ticket object sits under data.
                    if (response.optInt("code") == 10000) {
                        Gson gson = new Gson();
                        detail = gson
                                .fromJson(response.optJSONObject("data").toString(),
                                        OrderTicketDetail.class);
                        if (null != detail) {
                            isNeedIdCard = detail.getIsNeedIdCard();
                        }
                        // initUI reads detail directly. Any exception from parsing or UI setup,
                        // including a bad tag colour, lands in the catch below.
                        initUI();
                    } else {
                        Toast.makeText(mContext,
                                response.optString("message"), Toast.LENGTH_SHORT)
                                .show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                APPLogger.i("支付页的票详情返回的数据：", response.toString());
                // Runs after every successful HTTP response whatever its code, so the price
                // request always follows the detail request. If the HTTP call fails it never runs,
                // and loadingFinish stays false.
                getPriceFromServer();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                APPLogger.i("err", responseString);
            }
        });
    }

    /**
     * 获取价格日历表
     */
    private void getPriceFromServer() {
        AndroidAsyncHttpHelper mAsyncHttpHelper = AndroidAsyncHttpHelper
                .getInstance();
        Map<String, Object> map = new HashMap<String, Object>();
        mAsyncHttpHelper.get(mContext, GlobalConfig.BASE_URL
                + "attractions/tickets/" + id + "/calendarPrices", map,
                new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        super.onSuccess(statusCode, headers, response);
                        try {
                            if (response.optInt("code") == 10000) {
                                Gson gson = new Gson();
                                // The whole response is parsed, not just data, because
                                // CalendarPriceInfo holds the list that getData returns.
                                CalendarPriceInfo fromJson = gson.fromJson(
                                        response.toString(),
                                        CalendarPriceInfo.class);
                                priceList = fromJson.getData();
                                //默认使用第一个日期的价格
                                price = priceList.get(0).getPrice();
                                tv_price.setText("¥" + price);
                                // minNum is already set from the detail, because initUI ran in the
                                // detail callback before this request started.
                                tv_sum.setText(changPrice(price, minNum));
                            }
                        } catch (Exception e) {
                        }
                        // Set after any successful price response, but true only once the detail
                        // has loaded. onFailure leaves it false, so every control guarded by
                        // loadingFinish stays inert.
                        loadingFinish = detail != null;
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        super.onFailure(statusCode, headers, responseString, throwable);
                    }
                });
    }

    /**
     * 门票购买页面更新UI
     */
    private void initUI() {
        tv_name.setText(detail.getName());
        List<Label> tags = detail.getTags();
        view_wordwrap.removeAllViews();
        if (tags != null && tags.size() > 0) {
            LayoutInflater inflater = (LayoutInflater) this
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            for (int i = 0; i < tags.size(); i++) {
                TextView t = (TextView) inflater.inflate(
                        R.layout.home_tags_item, null);
                // Tag text and border both take the colour string from getColor16;
                // Color.parseColor throws IllegalArgumentException on a malformed value.
                t.setTextColor(Color.parseColor(tags.get(i).getColor16()));
                GradientDrawable mGrad = (GradientDrawable) t.getBackground();
                // Draws a 2 px border in the tag colour on the item's GradientDrawable background.
                mGrad.setStroke(2, Color.parseColor(tags.get(i).getColor16()));
                t.setText(tags.get(i).getTitle());
                view_wordwrap.addView(t);
            }
            view_wordwrap.setVisibility(View.VISIBLE);
        }
        minNum = detail.getMinNum();
        maxNum = detail.getMaxNum();
        // The count starts at the minimum, so the minus control starts in its dimmed look.
        jian_icon.setImageDrawable(getResources().getDrawable(
                R.drawable.jian));
        // Quantity starts at the ticket's minimum, matching the total computed with minNum after
        // the price arrives.
        et_number.setText(minNum + "");
        if (detail.getIsAvailableToday()) {
            tv_order_0.setText("可订");
            tv_order_0.setTextColor(getResources().getColor(R.color.calendar_color_black));
            tv_today_label.setTextColor(getResources().getColor(R.color.calendar_color_black));
        } else {
            tv_order_0.setText("不可订");
            // A row that can't be booked is made non-clickable so its click branch never runs. The
            // tomorrow row below follows the same rule.
            ll_today.setClickable(false);
            tv_order_0.setTextColor(getResources().getColor(R.color.gray_color));
            tv_today_label.setTextColor(getResources().getColor(R.color.gray_color));
        }
        if (detail.getIsAvailableTomorrow()) {
            tv_order_1.setText("可订");
            tv_order_1.setTextColor(getResources().getColor(R.color.calendar_color_black));
            tv_tomorrow_label.setTextColor(getResources().getColor(R.color.calendar_color_black));
        } else {
            tv_order_1.setText("不可订");
            ll_tomorrow.setClickable(false);
            tv_order_1.setTextColor(getResources().getColor(R.color.gray_color));
            tv_tomorrow_label.setTextColor(getResources().getColor(R.color.gray_color));
        }
        // Sets the hint for the starting quantity before any holders are chosen.
        updateQuPiaoRen();
    }

    /**
     * 更新取票人个数
     */
    private void updateQuPiaoRen() {
        // When only one contact is allowed, a single holder covers any quantity.
        if (detail.getIsOnlyOneContact()) {
            // 只选一个
            isNeedSelectMax = 1;
        } else {
            int num = Integer.parseInt(et_number.getText().toString().trim());
            // Rounds up the quantity divided by the per-contact limit. For example, 5 tickets with
            // a limit of 2 need 3 holders, and 4 tickets need 2. A limit of 0 throws
            // ArithmeticException.
            if (num % detail.getPerContactLimit() == 0) {
                isNeedSelectMax = num / detail.getPerContactLimit();
            } else {
                isNeedSelectMax = num / detail.getPerContactLimit() + 1;
            }
        }
        // The hint shows how many more holders are needed, such as 3 needed minus 1 chosen gives
        // 2.
        tv_hint_text.setText("您还需设置" + (isNeedSelectMax - list.size())
                + "位取票人信息");
    }

    /**
     * 获取指定日期
     *
     * @param day 天数
     */
    private String getCurrentDate(int day) {
        // Adds the day offset to now in the device's default calendar and formats it as
        // yyyy-MM-dd; it returns an empty string if formatting throws.
        String s = null;
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            Calendar cd = Calendar.getInstance();
            cd.add(Calendar.DATE, day);
            s = sdf.format(cd.getTime());
        } catch (Exception e) {
            e.printStackTrace();
            s = "";
        }
        return s;
    }

    /**
     * 提交订单
     */
    private void submit() {
        // The loading dialog stays up until one of the callbacks below dismisses it.
        LoadingProgressDialog.show(this, "正在提交数据");
        AndroidAsyncHttpHelper mAsyncHttpHelper = AndroidAsyncHttpHelper
                .getInstance();
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("orderType", "1");// 订单类型 ,
        map.put("ticketId", detail.getId());// 门票Id ,
        // The chosen date is sent as epoch seconds at 23:59 of that day; see getCurrent2Long.
        map.put("bookedTime", getCurrent2Long(tv_date.getText().toString().trim()));// 预定使用日期 ,
        map.put("bookedNumber", et_number.getText().toString().trim());// 预定数量 ,
        // Sends the unit price in effect: the calendar pick if there was one, otherwise the first
        // calendar entry.
        map.put("bookedUnitPrice", price + "");// 预定单价 ,
        // The holders go as a Base64 string of a JSON array built by getQuPiaoRen.
        map.put("contacts", getQuPiaoRen());// 取票人集合
        mAsyncHttpHelper.post(this, GlobalConfig.BASE_URL
                + "attraction/order", map, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    // Order creation reports success as 30000, unlike the 10000 the GET calls use.
                    if (response.optInt("code") == 30000) {
                        // 下单成功跳转支付页
                        String id = response.optJSONObject("data")
                                .optString("orderId");
                        Bundle bundle = new Bundle();
                        bundle.putString("id", id);
                        bundle.putString("isOnlyOneContact", isNeedIdCard);
                        startIntent(TicketOrderConfirmActivity.class, bundle,
                                false);
                        // Finishing removes the form from the back stack, so leaving the confirm
                        // screen doesn't return here.
                        finish();
                    } else {
                        System.out.println(response.optString("message"));
                        Toast.makeText(mContext,
                                response.optString("message"),
                                Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The loading dialog is dismissed on both the success and error-code paths, after
                // any exception has been caught.
                LoadingProgressDialog.dismissDialog();
                APPLogger.i("创建订单返回的数据：", response.toString());
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                APPLogger.i("err", responseString);
                showShortToast("请求异常！");
                LoadingProgressDialog.dismissDialog();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                // Error responses with a JSON body go through the string overload; String.valueOf
                // turns a null body into the text "null".
                onFailure(statusCode, headers, String.valueOf(errorResponse), throwable);
            }
        });
    }

    /**
     * 获取取票人名单
     */
    private String getQuPiaoRen() {
        Gson gson = new Gson();
        // The adapter is created only when holders come back as result 1000, so this depends on
        // the picker having returned at least once. The index it gives marks which holder is sent
        // as the first contact.
        int getIsMsnSelectNumber = adapter.getIsMsnSelectNumber();
        List<Map<String, String>> parameters = new ArrayList<Map<String, String>>();
        for (int i = 0; i < list.size(); i++) {
            Map<String, String> map = new HashMap<String, String>();
            TickerOwner tickerOwner = list.get(i);
            map.put("contactId", tickerOwner.getId());// 联系人id ,
            map.put("contactName", tickerOwner.getName());// 联系人名称 ,
            map.put("contactMobile", tickerOwner.getMobile());// 联系人电话
            // Every holder is sent with card type "1", whatever document they hold.
            map.put("contactCardType", "1");// 联系人证件类型
            map.put("contactCard", tickerOwner.getIdCard());// 联系人证件号码
            // Exactly one entry is flagged true, the one at the adapter's selected index. If that
            // index is outside the list, every entry is sent as false.
            map.put("isFirstContact", getIsMsnSelectNumber == i ? "true"
                    : "false");// 是否第一联系人

            parameters.add(map);
        }
        System.out.println("传个服务器的联系人：" + list.size());
        APPLogger.i("拼接取票人的json数组", gson.toJson(parameters).toString());
        // The JSON array text is Base64-encoded before it goes into the contacts parameter.
        String str = Base64Coder.encodeString(gson.toJson(parameters));
        APPLogger.i("拼接取票人的json数组加密", str);
        return str;
    }

    /**
     * 变更提交按钮样式
     */
    private void changeSubmitState() {
        //联系人和出游日期都已经填写显示正常色
        if (isSelectContact && isSelectDate) {
            // The alpha is only a visual hint: full opacity once both a date and enough holders
            // are set, 0.3 otherwise.
            llayout_submit.setAlpha(1.0f);
        } else {
            llayout_submit.setAlpha(0.3f);
        }
    }

    /**
     * Parses a yyyy-MM-dd date at local midnight, moves it to 23:59 and returns epoch seconds. A
     * string that can't be parsed falls back to the current moment, keeping its seconds and
     * milliseconds.
     */
    private long getCurrent2Long(String date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Date date2;
        try {
            date2 = format.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
            date2 = new Date();
        }
        Calendar todayEnd = Calendar.getInstance();
        todayEnd.setTime(date2);
        todayEnd.set(Calendar.HOUR_OF_DAY, 23);
        todayEnd.set(Calendar.MINUTE, 59);
        // Dividing by 1000 turns milliseconds into seconds, the unit sent as bookedTime.
        return todayEnd.getTimeInMillis() / 1000;
    }

    /**
     * Shows the price-detail popup at the bottom of the screen and dims the activity window while
     * it is open.
     */
    private void showPopupWindow() {
        Window window = ((Activity) mContext).getWindow();
        // A new window is built only when none is showing, so repeated taps don't stack popups.
        if (popupWindow == null || !popupWindow.isShowing()) {
            popupWindow = new PopupWindow(contentView, WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.WRAP_CONTENT);
            popupWindow.setAnimationStyle(R.style.dialogstyle);
            popupWindow.setFocusable(true);
            popupWindow.setTouchable(true);
            popupWindow.setOutsideTouchable(true);
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

                @Override
                public void onDismiss() {
                    // Restores full window opacity on every dismissal, whether by an outside touch
                    // or by focus loss.
                    WindowManager.LayoutParams lp = window.getAttributes();
                    lp.alpha = 1f;
                    window.setAttributes(lp);
                }
            });
            // A background drawable is needed for outside touches to dismiss a PopupWindow on
            // older Android versions; this one is semi-transparent black.
            ColorDrawable dw = new ColorDrawable(0xb0000000);
            popupWindow.setBackgroundDrawable(dw);
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            WindowManager.LayoutParams lp = window.getAttributes();
            // Dims the whole activity to 0.6 opacity behind the popup until the dismiss listener
            // resets it.
            lp.alpha = 0.6f;
            window.setAttributes(lp);

            // Anchored to rl_bottom only to reach its window; Gravity.BOTTOM with zero offsets
            // places the popup at the bottom edge.
            popupWindow.showAtLocation(rl_bottom, Gravity.BOTTOM, 0, 0);
        }

    }

    @Override
    public void onResume() {
        // The red-packet dialog appears only for a logged-in user (non-empty token) while the
        // first-send flag is set, using the lucky activity cached with the login.
        if (!sharePreferenceUtil.getToken().equals("")
                && sharePreferenceUtil.getisFirstSendRedPackets()) {
            RedPacketsDialog.show(mContext, CacheManager.getUserLogin()
                    .getLuckyActivity().getTitle(), CacheManager
                    .getUserLogin().getLuckyActivity().getSubhead(), CacheManager
                    .getUserLogin().getLuckyActivity().getPrice() + "");
        }
        super.onResume();

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // 判断用户是否按下返回键
        boolean f2 = event.getKeyCode() == KeyEvent.KEYCODE_BACK;
        // Only the back key with a date or holders chosen is consumed and answered with the leave
        // dialog; everything else goes to the default handling.
        if (f2 && (isSelectContact || isSelectDate)) {
            //判断是否为返回键,并且返回键后的页面有信息填写过
            showConfirmDialog();
            return true;
        }

        return super.onKeyDown(keyCode, event);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Dispatches on the result code, not the request code, so each picker must return its own
        // code: 1000 for holders and 1001 for a date.
        switch (resultCode) {
            case 1000:
                //返回实体类
                list.clear();
                // The previous list is cleared and then replaced by the returned one, which
                // becomes the source for the hint and getQuPiaoRen.
                list = (List<TickerOwner>) data.getSerializableExtra("list");
                // A fresh adapter is built on every return, so its first-contact selection starts
                // from the adapter's own default.
                adapter = new TicketOwnerListForOrderAdapter(OrderEditActivity.this, list, detail.getIsNeedIdCard());
                lv_list.setAdapter(adapter);
                // Enough holders hide the prompt row and mark contacts done; too few show it again
                // with an updated remaining count.
                if (list.size() >= isNeedSelectMax) {
                    rlayout_hint.setVisibility(View.GONE);
                    isSelectContact = true;
                } else {
                    rlayout_hint.setVisibility(View.VISIBLE);
                    isSelectContact = false;
                    updateQuPiaoRen();
                }
                changeSubmitState();
                break;
            case 1001:
                //门票日期回调
                System.out.println("门票日期收到回调");
                // The calendar returns the chosen day as text, which the submit check and
                // getCurrent2Long read back from tv_date.
                String date = data.getStringExtra("date");
                llayout_date_0.setVisibility(View.GONE);
                llayout_date_1.setVisibility(View.VISIBLE);
                tv_date.setText(date);
                // The chosen day's price replaces the unit price, and the total is recomputed for
                // the current quantity.
                price = data.getStringExtra("price");
                tv_price.setText("¥" + price);
                tv_sum.setText(changPrice(price, Integer.parseInt(et_number.getText().toString())));
                isSelectDate = true;
                changeSubmitState();
                break;
            default:
                break;
        }
    }

    //String价格 乘int 主要该方法专门用于 价格操作很合适
    public String changPrice(String ss, int num) {
        // Multiplies a price string by a count. Whole prices use integer maths, and prices with
        // one or two decimals are rounded half-up to that many places through float. new
        // BigDecimal rejects non-numeric text before any branch runs.
        String p = null;
        BigDecimal b = new BigDecimal(ss);
        // Integer path example: "50" with 3 gives "150".
        if (!ss.contains(".")) {
            System.out.println(Integer.parseInt(ss) * 3);
            p = (Integer.parseInt(ss) * num) + "";
        } else {
            //String 进行分割 取到小数点后面的数字
            String l = ss.substring(ss.indexOf(".") + 1, ss.length());

            // One decimal example: "12.5" with 3 gives 37.5f, and the result string is "37.5".
            if (l.length() == 1) {
                //有一位小数 四舍五入
                float f1 = b.setScale(1, BigDecimal .ROUND_HALF_UP).floatValue();
                BigDecimal b2 = new BigDecimal(num * f1);
                float f3 = b2.setScale(1, BigDecimal .ROUND_HALF_UP).floatValue();
                p = f3 + "";
                System.out.println(p);
            } else if (l.length() == 2) {
                //有2位小数四舍五入
                float f1 = b.setScale(2, BigDecimal .ROUND_HALF_UP).floatValue();
                BigDecimal b2 = new BigDecimal(num * f1);
                float f3 = b2.setScale(2, BigDecimal .ROUND_HALF_UP).floatValue();
                System.out.println(f3);
                p = f3 + "";
            }
        }
        // Three or more decimal places match neither branch, so the method returns null.
        return p;
    }

}
