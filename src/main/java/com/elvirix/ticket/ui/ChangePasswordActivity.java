/*
 * Changes the account password. The user enters the old password and the new one twice, onClick
 * validates the input locally, and changePassword sends both as MD5 hashes with a PUT to
 * "me/account/password". Each of the three fields has a clear icon toggled by its own setDrawable
 * method, and all three text watchers apply one rule: confirm is enabled only while every field is
 * non-empty. On success the screen clears the stored token, name and end time, opens
 * LoginActivity, and returns result code 200 with isChanged true, which AccountsSafeActivity uses
 * to close itself.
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
import com.elvirix.ticket.common.utils.InternetUtil;
import com.elvirix.ticket.common.utils.MD5Util;
import com.elvirix.ticket.common.utils.SharePreferenceUtil;
import com.elvirix.ticket.config.GlobalConfig;
import com.elvirix.ticket.dialog.LoadingProgressDialog;
import com.elvirix.ticket.dialog.OneButtonDialog;
import com.elvirix.ticket.ui.scenic.SwipeBackActivity;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * 设置新密码
 *
 */
public class ChangePasswordActivity extends SwipeBackActivity implements View.OnClickListener{

    /**
     * delete_img, delete_img1 and delete_img2 clear the old, new and confirm fields respectively.
     */
    private ImageView back_btn, delete_img, delete_img1, delete_img2;
    private EditText old_pwd_edittext, new_pwd_edittext, confirm_pwd_edittext;
    private TextView confirm_btn;
    private AndroidAsyncHttpHelper mAsyncHttpHelper = null;
    private SharePreferenceUtil sharePreferenceUtil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_changepwd);
        initWidget();
    }
    
    
    public void initWidget(){
        mAsyncHttpHelper = AndroidAsyncHttpHelper.getInstance();
        back_btn = (ImageView)findViewById(R.id.back_btn);
        old_pwd_edittext = (EditText)findViewById(R.id.old_pwd_edittext);
        new_pwd_edittext = (EditText)findViewById(R.id.new_pwd_edittext);
        confirm_pwd_edittext = (EditText)findViewById(R.id.confirm_pwd_edittext);
        delete_img = (ImageView)findViewById(R.id.delete_img);
        delete_img1 = (ImageView)findViewById(R.id.delete_img1);
        delete_img2 = (ImageView)findViewById(R.id.delete_img2);
        confirm_btn = (TextView)findViewById(R.id.confirm_btn);
        // Called once here so each icon starts hidden or shown to match what its field holds at
        // creation.
        setDrawable();
        setDrawable1();
        setDrawable2();
        sharePreferenceUtil = new SharePreferenceUtil(ChangePasswordActivity.this);
        // One-shot timer: after 500 ms it asks for the keyboard on the old-password field, then
        // cancels itself so the Timer thread ends.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) old_pwd_edittext
                        .getContext().getSystemService(
                                Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(old_pwd_edittext, 0);
                timer.cancel();
            }

        }, 500);
        // Confirm is enabled and white only when all three fields are non-empty; otherwise it is
        // grey and disabled. Each watcher below repeats this check, so editing any field
        // re-evaluates all three.
        if( !old_pwd_edittext.getText().toString().equals("") && !new_pwd_edittext.getText().toString().equals("")
              && !confirm_pwd_edittext.getText().toString().equals("") ){
            confirm_btn.setEnabled(true);
            confirm_btn.setTextColor(Color.parseColor("#ffffff"));
        } else{
            confirm_btn.setEnabled(false);
            confirm_btn.setTextColor(Color.parseColor("#BCBCBC"));
        };
        old_pwd_edittext.addTextChangedListener(new TextWatcher() {                
            @Override                
            public void onTextChanged(CharSequence s, int start, int before,    
                    int count) {                
            }                                
            @Override                
            public void beforeTextChanged(CharSequence s, int start,    
                    int count, int after) {                
            }                
            @Override                
            public void afterTextChanged(Editable s) {
                // Only this field's icon is updated here; the other two icons change only through
                // their own watchers.
                setDrawable();
                if( !old_pwd_edittext.getText().toString().equals("") && !new_pwd_edittext.getText().toString().equals("")
                        && !confirm_pwd_edittext.getText().toString().equals("") ){
                    confirm_btn.setEnabled(true);
                    confirm_btn.setTextColor(Color.parseColor("#ffffff"));
                } else{
                    confirm_btn.setEnabled(false);
                    confirm_btn.setTextColor(Color.parseColor("#BCBCBC"));
                };
            }                
        });  
        new_pwd_edittext.addTextChangedListener(new TextWatcher() {                
            @Override                
            public void onTextChanged(CharSequence s, int start, int before,    
                    int count) {                
            }                                
            @Override                
            public void beforeTextChanged(CharSequence s, int start,    
                    int count, int after) {                
            }                
            @Override                
            public void afterTextChanged(Editable s) {
                setDrawable1();
                if( !old_pwd_edittext.getText().toString().equals("") && !new_pwd_edittext.getText().toString().equals("")
                        && !confirm_pwd_edittext.getText().toString().equals("") ){
                    confirm_btn.setEnabled(true);
                    confirm_btn.setTextColor(Color.parseColor("#ffffff"));
                } else{
                    confirm_btn.setEnabled(false);
                    confirm_btn.setTextColor(Color.parseColor("#BCBCBC"));
                };
            }                
        });  
        confirm_pwd_edittext.addTextChangedListener(new TextWatcher() {                
            @Override                
            public void onTextChanged(CharSequence s, int start, int before,    
                    int count) {                
            }                                
            @Override                
            public void beforeTextChanged(CharSequence s, int start,    
                    int count, int after) {                
            }                
            @Override                
            public void afterTextChanged(Editable s) {
                setDrawable2();
                if( !old_pwd_edittext.getText().toString().equals("") && !new_pwd_edittext.getText().toString().equals("")
                       && !confirm_pwd_edittext.getText().toString().equals("") ){
                    confirm_btn.setEnabled(true);
                    confirm_btn.setTextColor(Color.parseColor("#ffffff"));
                } else{
                    confirm_btn.setEnabled(false);
                    confirm_btn.setTextColor(Color.parseColor("#BCBCBC"));
                };
            }                
        });  
        back_btn.setOnClickListener(this);
        delete_img.setOnClickListener(this);
        delete_img1.setOnClickListener(this);
        delete_img2.setOnClickListener(this);
        confirm_btn.setOnClickListener(this);
    }
   
    /**
     * setDrawable, setDrawable1 and setDrawable2 each show their clear icon only while the
     * matching field holds at least one character.
     */
    private void setDrawable(){
        if(old_pwd_edittext.getText().length() < 1){
            delete_img.setVisibility(View.GONE);
        } else{
            delete_img.setVisibility(View.VISIBLE);
        }
    }
    
    private void setDrawable1(){
        if(new_pwd_edittext.getText().length() < 1){
            delete_img1.setVisibility(View.GONE);
        } else{
            delete_img1.setVisibility(View.VISIBLE);
        }
    }
    
    private void setDrawable2(){
        if(confirm_pwd_edittext.getText().length() < 1){
            delete_img2.setVisibility(View.GONE);
        } else{
            delete_img2.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.back_btn:
                finish();
                break;
            case R.id.delete_img:
                // Clearing fires that field's afterTextChanged, which hides the icon and disables
                // confirm.
                old_pwd_edittext.setText("");
                break;
            case R.id.delete_img1:
                new_pwd_edittext.setText("");
                break;
            case R.id.delete_img2:
                confirm_pwd_edittext.setText("");
                break;
            case R.id.confirm_btn:
                // The keyboard is hidden on every confirm tap, whatever the outcome of validation.
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(confirm_pwd_edittext.getWindowToken(), 0);
                // Checks run in this order and only the first failure is reported. The two new
                // entries must match first, so the later checks on the confirm field apply equally
                // to the new password.
                if ( !confirm_pwd_edittext.getText().toString().equals(new_pwd_edittext.getText().toString() ) ) {
                    Toast.makeText(ChangePasswordActivity.this, "两次输入的新密码不一致", Toast.LENGTH_SHORT).show();
                } else if(confirm_pwd_edittext.getText().toString().length() < 6){
                    Toast.makeText(ChangePasswordActivity.this, "密码不能少于6位", Toast.LENGTH_SHORT).show();
                } else if( confirm_pwd_edittext.getText().toString().matches("^.*[\\u4e00-\\u9fa5].*$") ){
                    Toast.makeText(ChangePasswordActivity.this, "密码不能含有汉字", Toast.LENGTH_SHORT).show();
                }else if( !confirm_pwd_edittext.getText().toString().matches("^.*\\d.*$") || (!confirm_pwd_edittext.getText().toString().matches("^.*[a-z].*$") 
                        && !confirm_pwd_edittext.getText().toString().matches("^.*[A-Z].*$")) ){
                    Toast.makeText(ChangePasswordActivity.this, "密码至少含有一个字母和一个数字", Toast.LENGTH_SHORT).show();
                } else if( old_pwd_edittext.getText().toString().equals(new_pwd_edittext.getText().toString() ) ){
                    Toast.makeText(ChangePasswordActivity.this, "新旧密码一样", Toast.LENGTH_SHORT).show();
                } else if ( !InternetUtil.checkNet(ChangePasswordActivity.this) ) {
                    Toast.makeText(ChangePasswordActivity.this, "网络连接失败，请检查一下网络设置", Toast.LENGTH_SHORT).show();
                } else{
                    changePassword();
                }
                break;
        }
    }
    
    /**
     * 修改密码
     */
    private void changePassword() {
        Map<String, Object> params = new HashMap<String, Object>();
        // Both passwords are sent as MD5Util.MD5 digests, never as typed. The new value is taken
        // from the confirm field, which equals the new field by this point.
        params.put("oldPassword", MD5Util.MD5(old_pwd_edittext.getText().toString()));
        params.put("newPassword", MD5Util.MD5(confirm_pwd_edittext.getText().toString()));
        LoadingProgressDialog.show(ChangePasswordActivity.this, "正在提交数据");
        // Reached only after every check in onClick passes; the loading dialog is dismissed on
        // each response path below.
        mAsyncHttpHelper.put(ChangePasswordActivity.this, GlobalConfig.BASE_URL + "me/account/password", params,
                new JsonHttpResponseHandler() {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        try {
                            if (response.optBoolean("success")) {
                                // The server's message is shown on success as well as on refusal.
                                Toast.makeText(ChangePasswordActivity.this, response.optString("message"), Toast.LENGTH_SHORT).show();
                                LoadingProgressDialog.dismissDialog();
                                Intent intent = new Intent(ChangePasswordActivity.this, LoginActivity.class);
                                // The mobile number is read before the session values below are
                                // cleared and is not cleared itself; it is passed to the login
                                // screen under "mobile".
                                intent.putExtra("mobile", sharePreferenceUtil.getMobile());
                                startActivity(intent);
                                // These stored values are cleared only on success, so a refused or
                                // failed request leaves them intact.
                                sharePreferenceUtil.setToken("");
                                sharePreferenceUtil.setName("");
                                sharePreferenceUtil.setEndTime("");
                                sharePreferenceUtil.setIsFirstSendRedPackets(false);
                                Intent intent2 = new Intent();
                                intent2.putExtra("isChanged", true);
                                // Result code 200 with isChanged true is what
                                // AccountsSafeActivity.onActivityResult checks before finishing
                                // itself, so neither account screen stays beneath the login
                                // screen.
                                setResult(200, intent2);
                                finish();
                            }else {
                                Toast.makeText(ChangePasswordActivity.this, response.optString("message"), Toast.LENGTH_SHORT).show();
                                // On refusal the fields keep their contents, so the user can
                                // correct them and send again.
                                LoadingProgressDialog.dismissDialog();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            LoadingProgressDialog.dismissDialog();
                            final OneButtonDialog dialog = new OneButtonDialog(ChangePasswordActivity.this, R.style.mystyle,
                                    R.layout.onebuttondialog, "数据提交失败", "确定");
                            dialog.setCanceledOnTouchOutside(false);
                            dialog.show();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, 
                            String responseString, Throwable throwable) {
                        LoadingProgressDialog.dismissDialog();
                        final OneButtonDialog dialog = new OneButtonDialog(ChangePasswordActivity.this, R.style.mystyle,
                                R.layout.onebuttondialog, "数据提交失败", "确定");
                        dialog.setCanceledOnTouchOutside(false);
                        dialog.show();
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                        // The JSON-body failure forwards to the string overload. String.valueOf
                        // turns a null body into "null", and that overload ignores the text
                        // anyway, so both kinds of failure show the same dialog.
                        onFailure(statusCode, headers, String.valueOf(errorResponse), throwable);
                    }
                });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with StatService.onPause in onPause for page statistics.
        StatService.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPause(this);
    }
}
