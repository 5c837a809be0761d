/*
 * Lets the user type a new password, checks it locally, and posts it to one of two server
 * endpoints chosen by the "type" extra of the starting intent. initWidget reads the "mobilephone"
 * and "type" extras and wires the back button, clear icon and confirm button. A TextWatcher keeps
 * the icon and button in step with the text. onClick validates the text and routes to setPassword
 * for "registerSet" or setPasswordData for "loginSet". Both send the MD5Util.MD5 value of the text
 * and answer the JSON reply with a toast, or with a one-button error dialog on failure, under a
 * loading dialog.
 */
package com.elvirix.ticket.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.elvirix.ticket.R;
import com.elvirix.ticket.common.http.AndroidAsyncHttpHelper;
import com.elvirix.ticket.common.utils.MD5Util;
import com.elvirix.ticket.common.utils.SharePreferenceUtil;
import com.elvirix.ticket.config.GlobalConfig;
import com.elvirix.ticket.dialog.LoadingProgressDialog;
import com.elvirix.ticket.dialog.OneButtonDialog;
import com.elvirix.ticket.ui.scenic.GetCodeActivity;
import com.elvirix.ticket.ui.scenic.SwipeBackActivity;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * 设置密码页面
 *
 */
public class SetPasswordActivity extends SwipeBackActivity implements View.OnClickListener {

    // 标题栏
    private ImageView back_btn;
    /**
     * Same object as this activity, set in initWidget; used as the context for
     * LoadingProgressDialog.
     */
    private Context context;
    private ImageView delete_img;
    private EditText pwd_edittext;
    private TextView confirm_btn;

    /**
     * Phone number from the "mobilephone" extra; sent only by setPassword and passed on to
     * RegisterSuccessActivity.
     */
    private String mobilephone;

    private AndroidAsyncHttpHelper mAsyncHttpHelper = null;

    private SharePreferenceUtil sharePreferenceUtil = null;

    /**
     * Extra "type" that picks the endpoint on confirm; any value other than "registerSet" or
     * "loginSet" makes confirm do nothing once validation passes.
     */
    private String type = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setpassword);
        initWidget();
    }

    public void initWidget() {
        context = this;
        sharePreferenceUtil = new SharePreferenceUtil(this);
        mAsyncHttpHelper = AndroidAsyncHttpHelper.getInstance();
        // The starting intent must carry extras; "mobilephone" and "type" are read once here and
        // kept for the life of the screen.
        mobilephone = getIntent().getExtras().getString("mobilephone");
        type = getIntent().getExtras().getString("type");
        back_btn = (ImageView) findViewById(R.id.back_btn);
        delete_img = (ImageView) findViewById(R.id.delete_img);
        pwd_edittext = (EditText) findViewById(R.id.pwd_edittext);
        confirm_btn = (TextView) findViewById(R.id.confirm_btn);
        back_btn.setOnClickListener(this);
        delete_img.setOnClickListener(this);
        confirm_btn.setOnClickListener(this);

        // Sets the first state of the clear icon and confirm button before any text change has
        // fired; afterTextChanged reapplies the same rules on every edit.
        setDrawable();

        // Confirm is enabled with white text only for non-empty input and disabled with grey text
        // when empty; length and content are checked only later, in onClick.
        if(!pwd_edittext.getText().toString().equals("")){
            confirm_btn.setEnabled(true);
            confirm_btn.setTextColor(Color.parseColor("#ffffff"));
        }else{
            confirm_btn.setEnabled(false);
            confirm_btn.setTextColor(Color.parseColor("#BCBCBC"));
        }

        //实现软键盘自弹出
        final Timer timer = new Timer();
        // Shows the soft keyboard once, 500 ms after setup, then cancels the Timer so its
        // background thread ends after this single run.
        timer.schedule(new TimerTask() {
            @Override
            public void run(){
                InputMethodManager inputManager =
                        (InputMethodManager) pwd_edittext.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(pwd_edittext, 0);
                timer.cancel();
            }

        }, 500);

        pwd_edittext.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every edit, including setText("") from the clear icon, so clearing
                // hides the icon and disables confirm in one step.
                setDrawable();

                if(!pwd_edittext.getText().toString().equals("")){
                    confirm_btn.setEnabled(true);
                    confirm_btn.setTextColor(Color.parseColor("#ffffff"));
                }else{
                    confirm_btn.setEnabled(false);
                    confirm_btn.setTextColor(Color.parseColor("#BCBCBC"));
                }
            }
        });
    }

    /**
     * The clear icon is visible only while the field holds at least one character.
     */
    private void setDrawable() {
        if (pwd_edittext.getText().length()<1) {
            delete_img.setVisibility(View.GONE);
        } else {
            delete_img.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                finish();
                break;

            case R.id.delete_img:
                // Only empties the field; the TextWatcher then updates the icon and the button.
                pwd_edittext.setText("");
                break;

            case R.id.confirm_btn:
                //隐藏软键盘
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                // The keyboard is hidden first, whether or not validation passes.
                imm.hideSoftInputFromWindow(pwd_edittext.getWindowToken(), 0);

                if(pwd_edittext.getText().toString().length() < 6){
                    Toast.makeText(SetPasswordActivity.this, "密码不能少于6位", Toast.LENGTH_SHORT).show();
                }else if(pwd_edittext.getText().toString().matches("^.*[\\u4e00-\\u9fa5].*$")){//正则判断是否包含汉字
                    Toast.makeText(SetPasswordActivity.this, "密码不能含有汉字", Toast.LENGTH_SHORT).show();
                }else if(!(pwd_edittext.getText().toString().matches("^.*\\d.*$")) || (!(pwd_edittext.getText().toString().matches("^.*[a-z].*$")) && !(pwd_edittext.getText().toString().matches("^.*[A-Z].*$")))){
                        Toast.makeText(SetPasswordActivity.this, "密码至少含有一个字母和一个数字", Toast.LENGTH_SHORT).show();
                }else{
                    // Validated input is submitted by the flow chosen by type; no request is sent
                    // for any other value.
                    if(type.equals("registerSet")){
                        setPassword();
                    }else if(type.equals("loginSet")){
                        setPasswordData();
                    }
                }
                break;
            default:
                break;
        }

    }

    /**
     * Registration flow: posts mobile and password to BASE_URL + "user/password" and shows a
     * loading dialog until the reply arrives.
     */
    private void setPassword() {

        Map<String, Object> map = new HashMap<String, Object>();
        map.put("mobile", mobilephone);
        // The request holds the MD5Util.MD5 result of the text; the typed text itself is not put
        // in the map.
        map.put("password", MD5Util.MD5(pwd_edittext.getText().toString()));

        LoadingProgressDialog.show(this.context, "正在提交数据");

        mAsyncHttpHelper.post(this, GlobalConfig.BASE_URL + "user/password",
                map,
                new JsonHttpResponseHandler() {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          JSONObject response) {
                        try {
                            // A reply whose "success" is false shows only its "message";
                            // optBoolean returns false for a missing key, so a reply without the
                            // flag takes that branch too.
                            if (response.optBoolean("success")) {
                                Toast.makeText(SetPasswordActivity.this, response.optString("message"), Toast.LENGTH_SHORT).show();
                                LoadingProgressDialog.dismissDialog();
                                //关闭获取验证码、注册、设置密码页
                                GetCodeActivity.instance.finish();
                                RegisterActivity.instance.finish();
                                // After the two earlier registration screens are closed through
                                // their static instance fields, RegisterSuccessActivity opens with
                                // the phone number and this screen finishes, so back does not
                                // return to any of the three.
                                Intent intent = new Intent(SetPasswordActivity.this, RegisterSuccessActivity.class);
                                intent.putExtra("mobilephone", mobilephone);
                                startActivity(intent);
                                finish();
                            }else{
                                Toast.makeText(SetPasswordActivity.this, response.optString("message"), Toast.LENGTH_SHORT).show();
                                LoadingProgressDialog.dismissDialog();
                            }
                        } catch (Exception e) {
                            // An exception while handling the reply ends in the same error dialog
                            // as a network failure.
                            e.printStackTrace();
                            LoadingProgressDialog.dismissDialog();
                            OneButtonDialog errordialog = new OneButtonDialog(SetPasswordActivity.this, R.style.mystyle,
                                    R.layout.onebuttondialog, "数据提交失败", "确定");
                            // Touching outside the dialog does not close it.
                            errordialog.setCanceledOnTouchOutside(false);
                            errordialog.show();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          String responseString, Throwable throwable) {
                        LoadingProgressDialog.dismissDialog();
                        OneButtonDialog errordialog = new OneButtonDialog(SetPasswordActivity.this, R.style.mystyle,
                                R.layout.onebuttondialog, "数据提交失败", "确定");
                        errordialog.setCanceledOnTouchOutside(false);
                        errordialog.show();
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                        // Failures that come with a JSON body are routed to the String overload so
                        // both show the same dialog; a null body becomes the text "null".
                        onFailure(statusCode, headers, String.valueOf(errorResponse), throwable);
                    }
                });

    }

    /**
     * Account flow: posts only the password value to BASE_URL + "me/account/password", with no
     * mobile number.
     */
    private void setPasswordData() {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("password", MD5Util.MD5(pwd_edittext.getText().toString()));

        LoadingProgressDialog.show(this.context, "正在提交数据");

        mAsyncHttpHelper.post(this, GlobalConfig.BASE_URL + "me/account/password",
                map,
                new JsonHttpResponseHandler() {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          JSONObject response) {
                        try {
                            if (response.optBoolean("success")) {
                                Toast.makeText(SetPasswordActivity.this, response.optString("message"), Toast.LENGTH_SHORT).show();
                                LoadingProgressDialog.dismissDialog();
                                // Unlike setPassword, success here closes only this screen and
                                // opens nothing new.
                                finish();
                            }else{
                                Toast.makeText(SetPasswordActivity.this, response.optString("message"), Toast.LENGTH_SHORT).show();
                                LoadingProgressDialog.dismissDialog();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            LoadingProgressDialog.dismissDialog();
                            OneButtonDialog errordialog = new OneButtonDialog(SetPasswordActivity.this, R.style.mystyle,
                                    R.layout.onebuttondialog, "数据提交失败", "确定");
                            errordialog.setCanceledOnTouchOutside(false);
                            errordialog.show();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          String responseString, Throwable throwable) {
                        LoadingProgressDialog.dismissDialog();
                        OneButtonDialog errordialog = new OneButtonDialog(SetPasswordActivity.this, R.style.mystyle,
                                R.layout.onebuttondialog, "数据提交失败", "确定");
                        errordialog.setCanceledOnTouchOutside(false);
                        errordialog.show();
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                        onFailure(statusCode, headers, String.valueOf(errorResponse), throwable);
                    }
                });

    }


    /**
     * 百度移动统计
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Each StatService.onResume here is matched by StatService.onPause in onPause, for page
        // statistics.
        StatService.onResume(this);
    }
    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPause(this);
    }
}
