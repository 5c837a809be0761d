/*
 * Third step of password recovery: the user types a new password twice for the number passed in
 * the "mobilephone" extra. Each field has a clear icon, shown only while that field has text, and
 * an eye icon that switches it between masked and plain text. The next control is enabled only
 * while both fields are non-empty. On next, the new password is checked against length, character
 * and matching rules in a fixed order. Only a password that passes all of them is sent,
 * MD5-hashed, to user/password, and a successful reset finishes this screen together with the
 * step-one and step-two screens through their static instance fields.
 */
package com.elvirix.ticket.ui;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvirix.ticket.R;
import com.elvirix.ticket.common.base.BaseActivity;
import com.elvirix.ticket.common.http.AndroidAsyncHttpHelper;
import com.elvirix.ticket.common.utils.MD5Util;
import com.elvirix.ticket.config.GlobalConfig;
import com.elvirix.ticket.dialog.LoadingProgressDialog;
import com.elvirix.ticket.dialog.OneButtonDialog;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class FindPasswordStepthreeActivity extends BaseActivity<FindPasswordStepthreeActivity> {
    private ImageView back_btn;
    private ImageView look_pwd_btn;
    private ImageView look_pwd_btn1;
    private ImageView delete_img;
    private ImageView delete_img1;
    private EditText new_pwd;
    private EditText confirm_new_pwd;
    private TextView next_btn;
    /**
     * True while new_pwd is masked; flipped on each click of look_pwd_btn.
     */
    private boolean isHidden = true;
    /**
     * Same flag for confirm_new_pwd, flipped by look_pwd_btn1.
     */
    private boolean isHidden1 = true;
    
    public static FindPasswordStepthreeActivity instance=null;
    private Context context;
    
    private String mobilephone;
    private AndroidAsyncHttpHelper mAsyncHttpHelper = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initWidget looks up views from this layout by id, so the layout must be set before it
        // runs.
        setContentView(R.layout.activity_findpasswordstepthree);
        
        super.onCreate(savedInstanceState);
    }
    
    public void initWidget() {
        instance=this;
        context=this;
        mAsyncHttpHelper = AndroidAsyncHttpHelper.getInstance();
        // The launching intent must carry a "mobilephone" extra; it identifies the account whose
        // password is reset.
        mobilephone=getIntent().getExtras().getString("mobilephone");
        back_btn = (ImageView) findViewById(R.id.back_btn);
        delete_img= (ImageView) findViewById(R.id.delete_img);
        delete_img1= (ImageView) findViewById(R.id.delete_img1);
        look_pwd_btn = (ImageView) findViewById(R.id.look_pwd_btn);
        look_pwd_btn1 = (ImageView) findViewById(R.id.look_pwd_btn1);
        new_pwd=(EditText) findViewById(R.id.new_pwd);
        confirm_new_pwd=(EditText) findViewById(R.id.confirm_new_pwd);
        next_btn= (TextView) findViewById(R.id.next_btn);
        back_btn.setOnClickListener(this);
        delete_img.setOnClickListener(this);
        delete_img1.setOnClickListener(this);
        next_btn.setOnClickListener(this);
        look_pwd_btn.setOnClickListener(this);
        look_pwd_btn1.setOnClickListener(this);
        setDrawable();
        setDrawable1();
        // Both fields must be non-empty for next to be enabled; the two watchers below apply this
        // rule again after every edit.
        if(!new_pwd.getText().toString().equals("")&&!confirm_new_pwd.getText().toString().equals("")){
            next_btn.setEnabled(true);
            next_btn.setTextColor(Color.parseColor("#ffffff"));
        }
        else{
            next_btn.setEnabled(false);
            next_btn.setTextColor(Color.parseColor("#BCBCBC"));
        }
        // Raises the keyboard for new_pwd after 500 ms; the task cancels its own timer so the
        // timer thread ends after one run.
        final Timer timer = new Timer();     
        timer.schedule(new TimerTask()   
        {     
          public void run()   
          {    
            InputMethodManager inputManager =   
            (InputMethodManager)new_pwd.getContext().  
            getSystemService(Context.INPUT_METHOD_SERVICE);     
            inputManager.showSoftInput(new_pwd, 0);   
            timer.cancel();
          }   
        },500);
        
        new_pwd.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            	// Only this field's clear icon is updated, but the enable check reads both fields,
            	// since an edit to either one can change the result.
            	setDrawable();
                if(!new_pwd.getText().toString().equals("")&&!confirm_new_pwd.getText().toString().equals("")){
                    next_btn.setEnabled(true);
                    next_btn.setTextColor(Color.parseColor("#ffffff"));
                }
                else{
                    next_btn.setEnabled(false);
                    next_btn.setTextColor(Color.parseColor("#BCBCBC"));
                }
            }
        });
        confirm_new_pwd.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            	// Mirror of the new_pwd watcher for the confirmation field and its clear icon.
            	setDrawable1();
                if(!new_pwd.getText().toString().equals("")&&!confirm_new_pwd.getText().toString().equals("")){
                    next_btn.setEnabled(true);
                    next_btn.setTextColor(Color.parseColor("#ffffff"));
                }
                else{
                    next_btn.setEnabled(false);
                    next_btn.setTextColor(Color.parseColor("#BCBCBC"));
                }
            }
        });
    }
    
    /**
     * Each clear icon is visible only while its own field has at least one character.
     */
    private void setDrawable() {
        if ( new_pwd.getText().length() < 1) {
            delete_img.setVisibility(View.GONE);
        } else {
        	delete_img.setVisibility(View.VISIBLE);
        }
    }
    private void setDrawable1() {
        if ( confirm_new_pwd.getText().length() < 1) {
            delete_img1.setVisibility(View.GONE);
        } else {
        	delete_img1.setVisibility(View.VISIBLE);
        }
    }

    public void widgetClick(View v) {
        switch (v.getId()) {
            // Unlike step two, back here closes the screen directly with no confirmation.
            case R.id.back_btn:
            	finish();
            	break;
            case R.id.delete_img:
            	new_pwd.setText("");
                break;
            case R.id.delete_img1:
            	confirm_new_pwd.setText("");
                break;
            case R.id.look_pwd_btn:
            	// isHidden true means the text is masked, so this click reveals it and swaps the
            	// eye icon; the flag is then flipped for whichever branch ran.
            	if (isHidden) {// 设置可见
                	look_pwd_btn.setImageResource(R.drawable.pwd_see_icon);
            		new_pwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            	} else {
                    // 设置隐藏
                	look_pwd_btn.setImageResource(R.drawable.pwd_no_see_icon);
                    new_pwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
            	isHidden = !isHidden;
            	// Redraws the field and puts the cursor back after the last character, so typing
            	// continues at the end after the switch.
            	new_pwd.postInvalidate();
                CharSequence charSequence = new_pwd.getText();
                if (charSequence instanceof Spannable) {
                    Spannable spanText = (Spannable) charSequence;
                    Selection.setSelection(spanText, charSequence.length());
                }
                break;
            case R.id.look_pwd_btn1:
            	// Same toggle for confirm_new_pwd, with its own flag and icon.
            	if (isHidden1) {// 设置可见
                	look_pwd_btn1.setImageResource(R.drawable.pwd_see_icon);
            		confirm_new_pwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            	} else {
                    // 设置隐藏
                	look_pwd_btn1.setImageResource(R.drawable.pwd_no_see_icon);
                	confirm_new_pwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
            	isHidden1 = !isHidden1;
            	confirm_new_pwd.postInvalidate();
                CharSequence charSequence1 = confirm_new_pwd.getText();
                if (charSequence1 instanceof Spannable) {
                    Spannable spanText1 = (Spannable) charSequence1;
                    Selection.setSelection(spanText1, charSequence1.length());
                }
                break;
            case R.id.next_btn:
            	InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(confirm_new_pwd.getWindowToken(), 0);
            	// Rules are checked on new_pwd in this order, and only the first one that fails is
            	// reported: "abc12" fails the length check, "abcdef" has no digit, "123456" has no
            	// letter, and "abc123" passes if the confirmation matches.
            	if (new_pwd.getText().toString().length() < 6) {
    				showShortToast("密码不能少于6位");
    			} else if (new_pwd.getText().toString().matches("^.*[\\u4e00-\\u9fa5].*$")) {
    				showShortToast("密码不能含有汉字");
    			} else if (!new_pwd.getText().toString().matches("^.*\\d.*$")
    					|| (!new_pwd.getText().toString().matches("^.*[a-z].*$") && !new_pwd
    							.getText().toString().matches("^.*[A-Z].*$"))) {
    				// Reached when there is no digit, or no letter of either case; a single letter
    				// of any case plus a single digit is enough.
    				showShortToast("密码至少含有一个字母和一个数字");
    			}
    			else if(!confirm_new_pwd.getText().toString().equals(new_pwd.getText().toString())){
    				// The confirmation is compared only after new_pwd passes every rule, so a
    				// mismatch is the last thing reported.
    				showShortToast("您两次输入的新密码不一致");
    			}
    			else{
    				// Every check passed, so both fields hold the same text here.
    				resetPassword();
    			}
                break;
        }        
    }

    //重置密码
    private void resetPassword(){
		// POSTs the number and the MD5 of the confirmation text, which equals new_pwd at this
		// point; the map holds only the hash, not the typed password.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("mobile", mobilephone);
	    map.put("password", MD5Util.MD5(confirm_new_pwd.getText().toString()));
		LoadingProgressDialog.show(context, "正在提交数据");
		mAsyncHttpHelper.post(FindPasswordStepthreeActivity.this, GlobalConfig.BASE_URL
				+ "user/password", map, new JsonHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				try {
					if (response.optBoolean("success")) {
						showShortToast(response.optString("message"));
						LoadingProgressDialog.dismissDialog();
						// Finishes both earlier steps through their static instance fields, then
						// this screen, which relies on those screens having set instance in their
						// initWidget.
						FindPasswordStepsecondActivity.instance.finish();
                    	FindPasswordSteponeActivity.instance.finish();
                    	finish();
					} else {
						// A refusal keeps the user on this screen with the server's message, so
						// the fields can be edited and sent again.
						showShortToast(response.optString("message"));
						LoadingProgressDialog.dismissDialog();
					}
				} catch (Exception e) {
					e.printStackTrace();
					LoadingProgressDialog.dismissDialog();
            		OneButtonDialog dialog=new OneButtonDialog(context, R.style.mystyle, R.layout.onebuttondialog, "数据提交失败", "确定");
            		dialog.setCanceledOnTouchOutside(false);
                    dialog.show();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				LoadingProgressDialog.dismissDialog();
        		OneButtonDialog dialog=new OneButtonDialog(context, R.style.mystyle, R.layout.onebuttondialog, "数据提交失败", "确定");
        		dialog.setCanceledOnTouchOutside(false);
                dialog.show();

			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				// JSON error bodies take the same path as string failures; a null body becomes
				// "null" through String.valueOf.
				onFailure(statusCode, headers, String.valueOf(errorResponse), throwable);
			}
		});
	}
    
}
