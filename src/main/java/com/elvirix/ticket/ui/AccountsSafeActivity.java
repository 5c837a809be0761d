/*
 * Shows the signed-in user's masked mobile number and sends taps to the phone-change flow or to a
 * password screen. The number is reread from SharePreferenceUtil on every onResume, so a number
 * changed on another screen shows on return. The password row opens ChangePasswordActivity for a
 * result when a password is already set, and SetPasswordActivity otherwise. When the change screen
 * reports success with result code 200, this screen finishes as well.
 */
package com.elvirix.ticket.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.elvirix.ticket.R;
import com.elvirix.ticket.common.utils.SharePreferenceUtil;
import com.elvirix.ticket.ui.scenic.OldTelephoneValidateActivity;
import com.elvirix.ticket.ui.scenic.SwipeBackActivity;

/**
 * 账号与安全
 *
 */
public class AccountsSafeActivity extends SwipeBackActivity implements View.OnClickListener{

    private TextView telephone;
    private RelativeLayout telephone_rl, login_pwd_rl;
    private SharePreferenceUtil sharePreferenceUtil = null;
    private ImageView back_btn;
    /**
     * Reused for every navigation in onClick; it holds only the most recently built intent.
     */
    private Intent intent = null;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_accountssafe);
        initWidget();
    }
    
    public void initWidget(){
        sharePreferenceUtil = new SharePreferenceUtil(AccountsSafeActivity.this);
        back_btn = (ImageView)findViewById(R.id.back_btn);
        telephone = (TextView)findViewById(R.id.telephone);
        telephone_rl = (RelativeLayout)findViewById(R.id.telephone_rl);
        login_pwd_rl = (RelativeLayout)findViewById(R.id.login_pwd_rl);
        back_btn.setOnClickListener(this);
        telephone_rl.setOnClickListener(this);
        login_pwd_rl.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        // Masks the middle digits, so an 11-digit "13812345678" becomes "138****5678". The stored
        // mobile must have at least 7 characters, or substring throws.
        telephone.setText(sharePreferenceUtil.getMobile().substring(0, 3) + "****" 
                + sharePreferenceUtil.getMobile().substring(7, sharePreferenceUtil.getMobile().length()));
        super.onResume();
        // StatService.onResume here is paired with StatService.onPause in onPause for page
        // statistics.
        StatService.onResume(this);
    }

    
    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.back_btn:
                finish();
                break;
            case R.id.telephone_rl:
                intent = new Intent(AccountsSafeActivity.this, OldTelephoneValidateActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                break;
            case R.id.login_pwd_rl:
                // Only the change screen is started for a result (request 100).
                // SetPasswordActivity is started plainly, so nothing comes back from it to
                // onActivityResult.
                if( sharePreferenceUtil.getIsSetPassword() ){
                    intent = new Intent(AccountsSafeActivity.this, ChangePasswordActivity.class);
                    startActivityForResult(intent, 100);
                    overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                } else{
                    intent = new Intent(AccountsSafeActivity.this, SetPasswordActivity.class);
                    intent.putExtra("mobilephone", sharePreferenceUtil.getMobile());
                    intent.putExtra("type", "loginSet");
                    startActivity(intent);
                    overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);                 
                }
                break;
        }
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPause(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Switches on the result code, not on request code 100. ChangePasswordActivity returns 200
        // with isChanged true after a successful change, which closes this screen too so it does
        // not stay behind the login screen that activity opens.
        switch (resultCode) {
            case 200:
                boolean isChanged = data.getBooleanExtra("isChanged", false);
                if( isChanged ){
                    finish();
                }
                break;
        }
    }

}
