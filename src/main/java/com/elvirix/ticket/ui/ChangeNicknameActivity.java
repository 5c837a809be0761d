/*
 * Lets the user edit the nickname held in SharePreferenceUtil and saves it to the server with a
 * PUT to "me/info". initWidget pre-fills the field, moves the cursor to its end and wires a text
 * watcher. The watcher keeps the remaining-character hint, the clear icon and the confirm button's
 * enabled state in step with the text. Confirm finishes at once when the text equals the stored
 * name; otherwise changeNickname sends it. Only when the server reports success is the new name
 * written back to preferences and the screen closed.
 */
package com.elvirix.ticket.ui;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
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
 * 修改昵称
 *
 */
public class ChangeNicknameActivity extends SwipeBackActivity implements View.OnClickListener{
    
    private ImageView back_btn, delete_img;
    private EditText nickname;
    private TextView confirm_btn, input_hint;
    /**
     * Shared client taken from AndroidAsyncHttpHelper.getInstance in initWidget and used only by
     * changeNickname.
     */
    private AndroidAsyncHttpHelper mAsyncHttpHelper = null;
    private SharePreferenceUtil sharePreferenceUtil = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_changenickname);
        initWidget();
    }

    public void initWidget(){
        sharePreferenceUtil = new SharePreferenceUtil(ChangeNicknameActivity.this);
        mAsyncHttpHelper = AndroidAsyncHttpHelper.getInstance();
        back_btn = (ImageView)findViewById(R.id.back_btn);
        delete_img = (ImageView)findViewById(R.id.delete_img);
        nickname = (EditText)findViewById(R.id.nickname);
        confirm_btn = (TextView)findViewById(R.id.confirm_btn);
        input_hint = (TextView)findViewById(R.id.input_hint);
        nickname.setText(sharePreferenceUtil.getName());
        nickname.postInvalidate();
        // Placing a collapsed selection at text.length() puts the cursor after the last character
        // of the pre-filled name.
        CharSequence text = nickname.getText();
        if (text instanceof Spannable) {
            Spannable spanText = (Spannable) text;
            Selection.setSelection(spanText, text.length());
        }
        setDrawable();
        // The remaining count is 16 minus the current length, so a stored name "Tom" shows 13.
        input_hint.setText("还可以输入" + (16 - nickname.getText().toString().length()) + "个字");
        // Same enable rule the text watcher applies later: confirm is enabled and white only for
        // non-empty text, and grey and disabled when the text is empty.
        if( !nickname.getText().toString().equals("")){
            confirm_btn.setEnabled(true);
            confirm_btn.setTextColor(Color.parseColor("#ffffff"));
        } else{
            confirm_btn.setEnabled(false);
            confirm_btn.setTextColor(Color.parseColor("#BCBCBC"));
        };
        back_btn.setOnClickListener(this);
        delete_img.setOnClickListener(this);
        confirm_btn.setOnClickListener(this);
        // One-shot timer: after 500 ms it asks the input method to show the keyboard for the
        // nickname field, then cancels itself so the Timer thread ends.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) nickname
                        .getContext().getSystemService(
                                Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(nickname, 0);
                timer.cancel();
            }

        }, 500);
        nickname.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every edit, including the setText("") from the clear icon. Clearing
                // therefore hides the icon, resets the hint to 16 and disables confirm.
                input_hint.setText("还可以输入" + (16 - nickname.getText().toString().length()) + "个字");
                setDrawable();
                if( !nickname.getText().toString().equals("")){
                    confirm_btn.setEnabled(true);
                    confirm_btn.setTextColor(Color.parseColor("#ffffff"));
                } else{
                    confirm_btn.setEnabled(false);
                    confirm_btn.setTextColor(Color.parseColor("#BCBCBC"));
                };
            }                                                                                                                                 
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,    
                    int after) {                
            }                
            @Override                
            public void afterTextChanged(Editable s) {                
            }                                                
        });

    }
    
    /**
     * The clear icon is shown only while the field holds at least one character.
     */
    private void setDrawable(){
        if(nickname.getText().length() < 1){
            delete_img.setVisibility(View.GONE);
        } else{
            delete_img.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.back_btn:
                finish();
                break;
            case R.id.delete_img:
                nickname.setText("");
                break;
            case R.id.confirm_btn:
                // An unchanged name closes the screen without sending any request.
                if( nickname.getText().toString().equals(sharePreferenceUtil.getName()) ){
                    finish();
                } else{
                    changeNickname();
                }
                break;
        }
    }
    

    /**
     * 修改昵称
     */
    private void changeNickname(){
        Map<String, Object> params = new HashMap<String, Object>();
        // The nickname is sent under the parameter key "username".
        params.put("username", nickname.getText().toString());
        // The loading dialog is dismissed on every outcome below: success, server refusal, an
        // exception while handling the reply, and both failure callbacks.
        LoadingProgressDialog.show(ChangeNicknameActivity.this, "正在提交数据");
        mAsyncHttpHelper.put(ChangeNicknameActivity.this, GlobalConfig.BASE_URL + "me/info", params,
                new JsonHttpResponseHandler() {
            
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        try {
                            if (response.optBoolean("success")) {
                                LoadingProgressDialog.dismissDialog();
                                // Preferences are updated only after the server accepts, so a
                                // refused or failed request leaves the stored name as it was.
                                sharePreferenceUtil.setName(nickname.getText().toString());
                                finish();
                            } else {
                                LoadingProgressDialog.dismissDialog();
                                // On refusal the server's message is shown and the screen stays
                                // open for another try.
                                Toast.makeText(ChangeNicknameActivity.this, response.optString("message"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            LoadingProgressDialog.dismissDialog();
                            final OneButtonDialog dialog = new OneButtonDialog(ChangeNicknameActivity.this, R.style.mystyle,
                                    R.layout.onebuttondialog, "数据提交失败", "确定");
                            dialog.setCanceledOnTouchOutside(false);
                            dialog.show();
                        }
                    }
            
                    @Override
                    public void onFailure(int statusCode, Header[] headers, 
                            String responseString, Throwable throwable) {
                        LoadingProgressDialog.dismissDialog();
                        final OneButtonDialog dialog = new OneButtonDialog(ChangeNicknameActivity.this, R.style.mystyle,
                                R.layout.onebuttondialog, "数据提交失败", "确定");
                        dialog.setCanceledOnTouchOutside(false);
                        dialog.show();
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                            Throwable throwable, JSONObject errorResponse) {
                        // The JSON-body failure forwards to the string overload with a null body,
                        // so both kinds of failure show the same dialog.
                        onFailure(statusCode, headers, (String) null, throwable);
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
