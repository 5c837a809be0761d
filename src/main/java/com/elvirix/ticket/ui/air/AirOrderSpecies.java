/*
 * Shows the count of orders in each category and opens the order list for the category the user
 * picks. initWidget binds the three category rows and the back button to this activity as click
 * listener, then calls reqData. reqData fetches the counts and hands the parsed
 * AirClassificationCount to initData. widgetClick maps each row to AirOrderListActivity with the
 * "specices" and "position" extras that screen reads, then closes this screen.
 */
package com.elvirix.ticket.ui.air;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvirix.ticket.R;
import com.elvirix.ticket.bean.air.AirClassificationCount;
import com.elvirix.ticket.common.base.APPLogger;
import com.elvirix.ticket.common.base.BaseActivity;
import com.elvirix.ticket.common.http.AndroidAsyncHttpHelper;
import com.elvirix.ticket.config.GlobalConfig;
import com.google.gson.Gson;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AirOrderSpecies extends BaseActivity<AirOrderSpecies>{

    TextView jipiao_sum,movie_sum,attractions_sum;
    RelativeLayout air_specices_attractions_rl,air_specices_jipiao_rl,air_specices_movie_rl;
    ImageView air_species_back_btn;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setContentView comes before super.onCreate, so the layout is in place before the base
        // class's onCreate runs.
        setContentView(R.layout.activity_air_order_species);
        super.onCreate(savedInstanceState);
        }

    @Override
    public void initWidget() {
    air_specices_attractions_rl=(RelativeLayout)findViewById(R.id.air_specices_attractions_rl);
    air_specices_jipiao_rl=(RelativeLayout)findViewById(R.id.air_specices_jipiao_rl);
    air_specices_movie_rl=(RelativeLayout)findViewById(R.id.air_specices_movie_rl);
    attractions_sum=(TextView) findViewById(R.id.attractions_sum);
    jipiao_sum=(TextView)findViewById(R.id.jipiao_sum);
    movie_sum=(TextView)findViewById(R.id.movie_sum);
    air_species_back_btn=(ImageView)findViewById(R.id.air_species_back_btn);

    air_specices_attractions_rl.setOnClickListener(this);
    air_specices_jipiao_rl.setOnClickListener(this);
    air_specices_movie_rl.setOnClickListener(this);
    air_species_back_btn.setOnClickListener(this);
        // Counts are requested only after all widgets are found, so initData can write to the
        // TextViews when the response arrives.
        reqData();
    }
    public void initData(AirClassificationCount count){
        // Counts are shown as strings; movie_sum is never filled here, so it keeps the layout's
        // text.
        attractions_sum.setText(count.getMticket()+"");
        jipiao_sum.setText(count.getJticket()+"");


    }
    private void reqData() {
        // The params map stays empty, so this screen adds no parameters to the counts request.
        AndroidAsyncHttpHelper mAsyncHttpHelper = AndroidAsyncHttpHelper.getInstance();
        //构建请求参数
        Map<String, Object> params = new HashMap<String, Object>();
        //请求各类订单数量
        mAsyncHttpHelper.get(mContext, GlobalConfig.AIR_CLASS_COUNT, params,
                new JsonHttpResponseHandler(){
                    //请求成功
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        // optString yields an empty string when "data" is missing, and Gson
                        // returns null for empty input, so the null check below skips the update
                        // in that case.
                        String msg = response.optString("data");
                        Gson gson=new Gson();
                        AirClassificationCount count=gson.fromJson(msg,AirClassificationCount.class);
                        if (count != null) {
                            initData(count);
                        }
                    }
                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString,
                                          Throwable throwable) {
                        // A failure only logs the response body under the tag "err", and the
                        // counts keep their previous text.
                        APPLogger.i("err",responseString);
                    }
                });

    }
    @Override
    public void widgetClick(View v) {
        // One Intent serves every branch; the back case never uses it.
        Intent intent=new Intent();
        switch (v.getId()){
            case R.id.air_species_back_btn:
               finish();
                break;
            case R.id.air_specices_attractions_rl:
                intent.setClass(this,AirOrderListActivity.class);
                intent.putExtra("specices","景点门票");
                intent.putExtra("position",0);
                startActivity(intent);
                finish();
                break;
            case R.id.air_specices_jipiao_rl:
                intent.setClass(this,AirOrderListActivity.class);
                intent.putExtra("specices","机票");
                intent.putExtra("position",1);
                startActivity(intent);
                finish();
                break;
            // Position 2 matches no dropdown row in AirOrderListActivity, and "电影票" matches no
            // fragment there.
            case R.id.air_specices_movie_rl:
                intent.setClass(this,AirOrderListActivity.class);
                intent.putExtra("specices","电影票");
                intent.putExtra("position",2);
                startActivity(intent);
                finish();
                break;
            default:break;
        }
    }
}
