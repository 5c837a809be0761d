/*
 * Hosts the order list and swaps in either the air-ticket or the attraction-ticket fragment under
 * a title that also works as a dropdown switch. onCreate builds the views, then sends a user with
 * no stored token to LoginActivity and closes; otherwise it reads the "specices" and "position"
 * extras, sets the title and calls change. Title taps toggle the dropdown, and picking a row
 * updates position, title and fragment. A result code of 101, or airChangeFlag 4 seen in onResume,
 * also calls change. Back, by button or key, sets MyApplication.changeFlag to 2 and reopens
 * MainActivity.
 */
package com.elvirix.ticket.ui.air;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvirix.ticket.MyApplication;
import com.elvirix.ticket.R;
import com.elvirix.ticket.common.utils.SharePreferenceUtil;
import com.elvirix.ticket.ui.LoginActivity;
import com.elvirix.ticket.ui.MainActivity;
import com.elvirix.ticket.ui.air.fragment.AirTicketFragment;
import com.elvirix.ticket.ui.air.fragment.AttractionsTicketFragment;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class AirOrderListActivity extends FragmentActivity implements View.OnClickListener {
    private String specices;
    /**
     * Selects which dropdown row gets the check mark: 0 for the attraction row, 1 for the
     * air-ticket row; it comes from the "position" extra (1 when absent) and is updated by row
     * picks.
     */
    private int position;
    private LinearLayout dialog_orderlist;
    private   ImageView air_order_list_ticket_check;
    private  ImageView air_order_list_attractions_check;
    private  ImageView upward;
    /**
     * True while the arrow shows the upward drawable; a title tap flips it together with the icon,
     * and a row pick resets it to true.
     */
    private boolean changeDirection=true;
    private RelativeLayout air_order_list_attractions_rl;
    private RelativeLayout air_order_list_ticket_rl;
    private RelativeLayout air_order_list_movie_rl;
    private ImageView air_order_list_back;
    private TextView air_order_list_title;
    private Fragment fragment0;
    private Fragment fragment1;
    private List<Fragment> fragmentList = new ArrayList<Fragment>();
    public FragmentManager fManager;
    SharePreferenceUtil sharePreferenceUtil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_air_order_list);
        // Passing null instead of the saved state means the fragment manager restores no
        // fragments, so the content area holds only what change() puts there.
        super.onCreate(null);
        // initView runs before the token check, so the views exist on both paths.
        initView();
        sharePreferenceUtil=new SharePreferenceUtil(this);
        // An empty token opens LoginActivity with flag "fromairorderlist" and closes this screen
        // without loading any fragment.
        if(sharePreferenceUtil.getToken().equals("")){
            Intent i=new Intent(this,LoginActivity.class);
            i.putExtra("flag","fromairorderlist");
            startActivity(i);
            finish();
        }else {
            specices=getIntent().getStringExtra("specices");
            position=getIntent().getIntExtra("position",1);
            // With no "specices" extra, the air-ticket list is the default.
            if (TextUtils.isEmpty(specices)){
                /**
                 * 此处应读写缓存判断要加载什么内容
                 */
                specices="机票";
                //动态加载碎片
                if (specices.equals("景点门票")){
                    air_order_list_title.setText("景点门票");
                }else if (specices.equals("机票")){
                    air_order_list_title.setText("机票");
                }
                change(specices);
            }else {
                //动态加载碎片
                if (specices.equals("景点门票")){
                    air_order_list_title.setText("景点门票");
                }else if (specices.equals("机票")){
                    air_order_list_title.setText("机票");
                }
                // A specices matching neither name, such as "电影票" sent by AirOrderSpecies with
                // position 2, leaves the layout's title in place, and change() finds no case, so
                // it commits an empty transaction and the content area stays blank.
                change(specices);
            }
        }
    }
    public void initView(){
        air_order_list_back=(ImageView) findViewById(R.id.air_order_list_back);
        air_order_list_back.setOnClickListener(this);
        air_order_list_title=(TextView)findViewById(R.id.air_order_list_title);
        air_order_list_title.setOnClickListener(this);
        fManager = getSupportFragmentManager();
        dialog_orderlist=(LinearLayout)findViewById(R.id.dialog_orderlist);
        air_order_list_attractions_rl=(RelativeLayout)findViewById(R.id.air_order_list_attractions_rl);
        air_order_list_ticket_rl=(RelativeLayout)findViewById(R.id.air_order_list_ticket_rl);
        air_order_list_attractions_rl.setOnClickListener(this);
        air_order_list_ticket_rl.setOnClickListener(this);
        air_order_list_attractions_check=(ImageView)findViewById(R.id.air_order_list_attractions_check);
        air_order_list_ticket_check=(ImageView)findViewById(R.id.air_order_list_ticket_check);
        upward=(ImageView)findViewById(R.id.upward);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only resultCode is checked, not requestCode; a 101 result with data carries a fragment
        // name in its "data" extra, which becomes both the title and the content.
        switch (resultCode){
            case 101:
                if (data!=null){
                    String name=data.getStringExtra("data");
                    air_order_list_title.setText(name);
                    change(name);
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.air_order_list_back:
                // changeFlag is set to 2 before MainActivity starts; the back-key path in
                // onKeyDown does the same.
                MyApplication.changeFlag=2;
                Intent  intent = new Intent();
                intent.setClass(AirOrderListActivity.this, MainActivity.class);
                startActivity(intent);
                finish();
                break;
            case R.id.air_order_list_title:
                // Each title tap toggles the dropdown and the arrow icon; choosing a row hides the
                // dropdown with GONE and resets changeDirection and the arrow icon.
                if (dialog_orderlist.getVisibility()==View.VISIBLE){
                    dialog_orderlist.setVisibility(View.INVISIBLE);
                }else {
                    dialog_orderlist.setVisibility(View.VISIBLE);
                }
                // Position 2 matches neither branch, so both check marks keep their previous
                // visibility.
                if (position==0){
                    air_order_list_attractions_check.setVisibility(View.VISIBLE);
                    air_order_list_ticket_check.setVisibility(View.INVISIBLE);
                }else if (position==1){
                    air_order_list_attractions_check.setVisibility(View.INVISIBLE);
                    air_order_list_ticket_check.setVisibility(View.VISIBLE);
                }
                if (changeDirection){
                    changeDirection=false;
                    upward.setBackground(getResources().getDrawable(R.drawable.upward_up));
                }else {
                    changeDirection=true;
                    upward.setBackground(getResources().getDrawable(R.drawable.upward));
                }
                break;
            case R.id.air_order_list_attractions_rl:
                dialog_orderlist.setVisibility(View.GONE);
                changeDirection=true;
                upward.setBackground(getResources().getDrawable(R.drawable.upward));
                // Position tracks the pick so that the next dropdown opening checks this row.
                position=0;
                air_order_list_title.setText("景点门票");
                change("景点门票");
                break;
            case R.id.air_order_list_ticket_rl:
                dialog_orderlist.setVisibility(View.GONE);
                changeDirection=true;
                upward.setBackground(getResources().getDrawable(R.drawable.upward));
                position=1;
                air_order_list_title.setText("机票");
                change("机票");
                break;
            default:
                break;
        }
    }
    public void change(String name) {
        // Each call builds a new fragment instance and replaces whatever sits in
        // order_list_content; fragment0 and fragment1 hold only the latest instance of each kind.
        FragmentTransaction fTransaction = fManager.beginTransaction();
        switch (name) {
            case "机票":
                fragment1=new AirTicketFragment(AirOrderListActivity.this);
                fTransaction.replace(R.id.order_list_content, fragment1);
                break;
            case "景点门票":
                fragment0=new AttractionsTicketFragment(AirOrderListActivity.this);
                fTransaction.replace(R.id.order_list_content, fragment0);
                break;
        }
        // The commit happens even when name matches no case; the transaction is then empty and the
        // current fragment stays.
        fTransaction.commit();
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Repeat events from a held key fall through to super, so only the first press navigates.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            MyApplication.changeFlag=2;
            Intent  intent = new Intent();
            intent.setClass(AirOrderListActivity.this, MainActivity.class);
            startActivity(intent);
            finish();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        // airChangeFlag 4 (an air order was just cancelled) shows the ticket fragment once; onResume
        // also follows onCreate, so a first start with the flag set builds it twice.
        if (MyApplication.airChangeFlag==4){
            MyApplication.airChangeFlag=0;
            change("机票");
        }
    }
}
