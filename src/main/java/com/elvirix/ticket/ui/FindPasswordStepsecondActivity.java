/*
 * Second step of password recovery: the user enters an SMS code for the phone number passed in the
 * intent's "mobilephone" extra. On setup, a 60-second countdown locks the resend control, the
 * keyboard is raised after half a second, and the next control is enabled only while the code
 * field has text. Next sends the code to mobileCode/checking and, on a match, opens the step-three
 * screen with the same number. Resend asks the server for a new code and restarts the countdown.
 * Back, by button or hardware key, opens a confirmation dialog instead of leaving at once.
 */
package com.elvirix.ticket.ui;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvirix.ticket.R;
import com.elvirix.ticket.common.base.BaseActivity;
import com.elvirix.ticket.common.http.AndroidAsyncHttpHelper;
import com.elvirix.ticket.config.GlobalConfig;
import com.elvirix.ticket.dialog.CustomDialog;
import com.elvirix.ticket.dialog.LoadingProgressDialog;
import com.elvirix.ticket.dialog.OneButtonDialog;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class FindPasswordStepsecondActivity extends BaseActivity<FindPasswordStepsecondActivity> {
    private ImageView back_btn;
    private ImageView delete_img;
    private EditText mobilephone_code_edittext;
    
    private TextView next_btn;
    private TextView get_code;
    
    /**
     * Set in initWidget so the step-three screen can finish this one once the password reset
     * succeeds.
     */
    public static FindPasswordStepsecondActivity instance=null;
    private Context context;
    
    private String mobilephone;
    
    /**
     * Countdown that disables the resend control; created and first started in initWidget, then
     * restarted on each resend click.
     */
    private TimeCount time;
    private AndroidAsyncHttpHelper mAsyncHttpHelper = null;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initWidget looks up views by id from this layout, so the layout has to be set before it
        // runs.
        setContentView(R.layout.activity_getcode);
        
        super.onCreate(savedInstanceState);
    }
    
    public void initWidget() {
        instance=this;
        context=this;
        mAsyncHttpHelper = AndroidAsyncHttpHelper.getInstance();
        // The launching intent must carry a "mobilephone" extra; the number is sent with both
        // requests and passed on to step three.
        mobilephone=getIntent().getExtras().getString("mobilephone");
        back_btn = (ImageView) findViewById(R.id.back_btn);
        mobilephone_code_edittext = (EditText) findViewById(R.id.mobilephone_code_edittext);
        delete_img= (ImageView) findViewById(R.id.delete_img);
        next_btn= (TextView) findViewById(R.id.next_btn);
        get_code= (TextView) findViewById(R.id.get_code);
        // 60000 ms in total with 1000 ms ticks, so the resend label counts whole seconds down
        // until onFinish re-enables it.
        time = new TimeCount(60000, 1000); 
        time.start();
        setDrawable();
        // Same enable rule as afterTextChanged below, applied once to the field's initial text.
        if(!mobilephone_code_edittext.getText().toString().equals("")){
            next_btn.setEnabled(true);
            next_btn.setTextColor(Color.parseColor("#ffffff"));
        }
        else{
            next_btn.setEnabled(false);
            next_btn.setTextColor(Color.parseColor("#BCBCBC"));
        }
        back_btn.setOnClickListener(this);
        delete_img.setOnClickListener(this);
        next_btn.setOnClickListener(this);
        get_code.setOnClickListener(this);
        // Raises the keyboard for the code field after 500 ms; cancelling the timer inside its own
        // task ends its background thread after this single run.
        final Timer timer = new Timer();     
        timer.schedule(new TimerTask()   
        {     
          public void run()   
          {    
            InputMethodManager inputManager =   
            (InputMethodManager)mobilephone_code_edittext.getContext().  
            getSystemService(Context.INPUT_METHOD_SERVICE);     
            inputManager.showSoftInput(mobilephone_code_edittext, 0);   
            timer.cancel();
          }   
        },500);
        mobilephone_code_edittext.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            	// Runs after every edit, including the clear from delete_img, so the clear icon
            	// and the next control always follow the current text.
            	setDrawable();
                if(!mobilephone_code_edittext.getText().toString().equals("")){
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
     * Shows the clear icon only while the code field holds at least one character.
     */
    private void setDrawable() {
    	if ( mobilephone_code_edittext.getText().length() < 1) {
            delete_img.setVisibility(View.GONE);
        } else {
        	delete_img.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Dispatches clicks by view id for the four views that registered this activity as their
     * listener in initWidget.
     */
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
            	// Back does not leave directly; it opens a confirmation dialog that cannot be
            	// dismissed by touching outside it.
            	CustomDialog dialog = new CustomDialog(this, R.style.mystyle, R.layout.exitsigndialog,"验证码短信可能略有延迟，确定返回并重新开始？",this,"继续等待","返回");
        		dialog.setCanceledOnTouchOutside(false);
        		dialog.show();
                break;
            case R.id.delete_img:
            	mobilephone_code_edittext.setText("");
                break;
            case R.id.next_btn:
            	InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(mobilephone_code_edittext.getWindowToken(), 0);
            	checkIdentifyingCode();
                break;
            case R.id.get_code:
            	// Requests a new code and restarts the 60-second countdown at once, without
            	// waiting for the server's reply.
            	getIdentifyingCode();
            	time.start();
                break;
        }        
    }
    
  //获取验证码
    private void getIdentifyingCode(){
		// GET to BASE_URL + "mobileCode" with the stored number and type "3"; the loading dialog
		// shown first is dismissed on every outcome below.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("mobile", mobilephone);
		map.put("type", "3");
		LoadingProgressDialog.show(context, "正在提交数据");
		mAsyncHttpHelper.get(this, GlobalConfig.BASE_URL
				+ "mobileCode", map, new JsonHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				try {
					// Whether or not the success flag is set, the user sees the server's message
					// as a toast; the branches differ only in the order of dismissing and
					// toasting.
					if (response.optBoolean("success")) {
						LoadingProgressDialog.dismissDialog();
						showShortToast(response.optString("message"));
					} else {
						showShortToast(response.optString("message"));
						LoadingProgressDialog.dismissDialog();
					}
				} catch (Exception e) {
					// Reached if handling the response throws; the user gets the same generic
					// failure dialog as on a network failure.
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
				// Routes JSON error bodies to the string failure handler; String.valueOf turns a
				// null body into "null", so both failure kinds show the same dialog.
				onFailure(statusCode, headers, String.valueOf(errorResponse), throwable);
			}
		});
	}
    //比对验证码
    private void checkIdentifyingCode(){
		// The code is read when next is clicked, and next is enabled only while the field has
		// text, so at least one character is sent.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("mobile", mobilephone);
		map.put("mobileCode", mobilephone_code_edittext.getText().toString());
		LoadingProgressDialog.show(context, "正在提交数据");
		mAsyncHttpHelper.get(this, GlobalConfig.BASE_URL
				+ "mobileCode/checking", map, new JsonHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				try {
					if (response.optBoolean("success")) {
						LoadingProgressDialog.dismissDialog();
						Bundle bundle1=new Bundle();
						bundle1.putString("mobilephone", mobilephone);
						// On a match, step three receives the same number under "mobilephone", the
						// extra it reads in its own initWidget.
						startIntent(FindPasswordStepthreeActivity.class, bundle1, false);
					} else {
						LoadingProgressDialog.dismissDialog();
						showShortToast(response.optString("message"));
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
				onFailure(statusCode, headers, String.valueOf(errorResponse), throwable);
			}
		});
	}
    
    @Override  
    public boolean onKeyDown(int keyCode, KeyEvent event)  
    {   
        switch(keyCode)  
        {  
            // The hardware back key shows the same confirmation as back_btn; returning true
            // consumes the event so the activity stays open.
            case KeyEvent.KEYCODE_BACK:  
            	CustomDialog dialog = new CustomDialog(this, R.style.mystyle, R.layout.exitsigndialog,"验证码短信可能略有延迟，确定返回并重新开始？",this,"继续等待","返回");
        		dialog.setCanceledOnTouchOutside(false);
        		dialog.show();
                return true;  
        }  
        // Every other key keeps the default handling.
        return super.onKeyDown(keyCode, event);  
    }  
    
   //计时器
    class TimeCount extends CountDownTimer {       
        public TimeCount(long millisInFuture, long countDownInterval) {   
            super(millisInFuture, countDownInterval);
        }       
        /**
         * Runs once the full interval has elapsed and restores the resend label, its enabled state
         * and its normal color.
         */
        @Override   
        public void onFinish() {
            get_code.setText("获取验证码");
            get_code.setEnabled(true);
            get_code.setTextColor(context.getResources().getColor(R.color.getcode_normal));
        }       
        @Override   
        public void onTick(long millisUntilFinished) {  
        	// Disabled on every tick, so a countdown restarted by resend locks the control again
        	// too.
        	get_code.setEnabled(false);
        	get_code.setTextColor(context.getResources().getColor(R.color.getcode_unenable));
            // Integer division gives whole seconds left, e.g. 59400 ms remaining shows 59.
            get_code.setText("重新发送("+millisUntilFinished / 1000 +")");  
        }   
    }
    

}
