/*
 * Fills the introduce page of a scenic detail screen through two chained requests. initData,
 * called with the loaded ScenicDetail after onCreateView has bound the views, stores the
 * attraction id and starts the weather request. However that request ends, the introduce request
 * follows, so the two never run at once. Weather entries fill up to three forecast slots and a
 * summary string for the host, and the introduce data drives the level row, hours, name, reason
 * list and an HTML web view. The host is cast from the context as ScenicDetailActivity and is sent
 * setFinishLoad on each introduce outcome: failure, parse error, empty content or a finished page.
 */
package com.elvirix.ticket.ui.scenic.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elvirix.ticket.R;
import com.elvirix.ticket.adapter.scenic.IntroduceAdapter;
import com.elvirix.ticket.bean.scenic.Introduce;
import com.elvirix.ticket.bean.scenic.ScenicDetail;
import com.elvirix.ticket.bean.scenic.Weather;
import com.elvirix.ticket.common.base.APPLogger;
import com.elvirix.ticket.common.base.BaseFragment;
import com.elvirix.ticket.common.http.AndroidAsyncHttpHelper;
import com.elvirix.ticket.common.utils.Base64Coder;
import com.elvirix.ticket.common.view.CircularProgress;
import com.elvirix.ticket.common.view.MyListView;
import com.elvirix.ticket.config.GlobalConfig;
import com.elvirix.ticket.config.ImageLoaderConfig;
import com.elvirix.ticket.ui.scenic.ScenicDetailActivity;
import com.elvirix.ticket.ui.scenic.ScenicTicketBookNoticeActivity;
import com.elvirix.ticket.ui.scenic.ScenicTrafficMapActivity;
import com.google.gson.Gson;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @ClassName ScenicIntroduceFragment
 * @Description 景区详情-介绍
 */
@SuppressLint("ValidFragment")
public class ScenicIntroduceFragment extends BaseFragment {

	/**
	 * initData hides this progress view and shows scenicIntroduce_ll in the same step, before
	 * either request is sent.
	 */
	private CircularProgress scenicIntroduce_loading;
	private LinearLayout scenicIntroduce_ll;
	private RelativeLayout rl_traffic,rl_ticket_notice;// 交通指引,门票预定须知
	private TextView tv_address, // 景区地址
					 tv_tianqi_label1, tv_tianqi_label2, tv_tianqi_label3,
					 tv_tianqi_label4, tv_tianqi_label5, tv_tianqi_label6,
					 tv_jibei,
					 tv_time,
					 tv_scenic_name;
	private LinearLayout liyou_ll, webview_ll;
	private View jibie_line;
	private RelativeLayout jibie_rl;
	private MyListView liyou_list;
	private IntroduceAdapter introduceAdapter = null;
	private WebView webView;
	/**
	 * Attraction id copied from the ScenicDetail in initData and null until then; it is the
	 * weather query parameter, part of the introduce URL path and the "id" extra for both
	 * activities opened from widgetClick.
	 */
	private String id;
	private ImageView iv_0, iv_1, iv_2; // 天气预测

	private ImageLoader imageLoader = ImageLoader.getInstance();

	/**
	 * The context is handed to BaseFragment and later cast to ScenicDetailActivity, so only that
	 * activity may host this fragment.
	 */
	public ScenicIntroduceFragment(Context mContext) {
		super(mContext);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_scenic_introduce, null);
		// Views are bound here before the view is returned, so initData and the response callbacks
		// can only run safely after onCreateView.
		findViewById();
		init();
		return mView;
	}

	@Override
	protected void findViewById() {
		scenicIntroduce_loading = (CircularProgress) findViewById(R.id.scenicIntroduce_loading);
		scenicIntroduce_ll = (LinearLayout) findViewById(R.id.scenicIntroduce_ll); // 总加载完最后显示
		
		liyou_ll = (LinearLayout) mView.findViewById(R.id.liyou_ll);
		webview_ll = (LinearLayout) mView.findViewById(R.id.webview_ll);
		jibie_line = mView.findViewById(R.id.jibie_line); // 如果等级为空，那么显示此处，否则隐藏
		jibie_rl = (RelativeLayout) mView.findViewById(R.id.jibie_rl); // 如果等级不为空，那么显示等级
		rl_traffic = (RelativeLayout) mView.findViewById(R.id.rl_traffic); // 交通指南
		// Both rows use this fragment as their listener; widgetClick picks the target activity by
		// view id.
		rl_traffic.setOnClickListener(this);
		rl_ticket_notice = (RelativeLayout)mView.findViewById(R.id.rl_ticket_notice); // 门票预订通知
		rl_ticket_notice.setOnClickListener(this);

		tv_address = (TextView) mView.findViewById(R.id.tv_address);
		
		tv_tianqi_label1 = (TextView) mView.findViewById(R.id.tv_tianqi_label1);
		tv_tianqi_label2 = (TextView) mView.findViewById(R.id.tv_tianqi_label2);
		tv_tianqi_label3 = (TextView) mView.findViewById(R.id.tv_tianqi_label3);
		tv_tianqi_label4 = (TextView) mView.findViewById(R.id.tv_tianqi_label4);
		tv_tianqi_label5 = (TextView) mView.findViewById(R.id.tv_tianqi_label5);
		tv_tianqi_label6 = (TextView) mView.findViewById(R.id.tv_tianqi_label6);
		
		tv_jibei = (TextView) mView.findViewById(R.id.tv_jibei);
		tv_time = (TextView)mView.findViewById(R.id.tv_time);
		tv_scenic_name = (TextView)mView.findViewById(R.id.tv_scenic_name);

		liyou_list = (MyListView) mView.findViewById(R.id.liyou_list);
		// The embedded reason list is made non-focusable so it does not take focus from the rest
		// of the page.
		liyou_list.setFocusable(false);

		iv_0 = (ImageView) mView.findViewById(R.id.iv_0);
		iv_1 = (ImageView) mView.findViewById(R.id.iv_1);
		iv_2 = (ImageView) mView.findViewById(R.id.iv_2);
		
		webView = (WebView)mView.findViewById(R.id.webView);
	}

	@Override
	protected void init() {

	}

	/**
	 * Entry point for data: reveals the content, shows the address and stores the id before
	 * reqWeatherData reads it.
	 */
	public void initData(ScenicDetail detail) {
		scenicIntroduce_loading.setVisibility(View.GONE);
		scenicIntroduce_ll.setVisibility(View.VISIBLE);
        tv_address.setText(detail.getAddress());
        id = detail.getAttractionId();
        reqWeatherData();//获取天气信息
	}

	@Override
	protected void widgetClick(View v) {
		// Both branches pass the same stored id under the key "id"; any other id does nothing.
		switch (v.getId()) {
		case R.id.rl_traffic:
			Bundle bundle = new Bundle();
			bundle.putString("id", id);
			startActivity(ScenicTrafficMapActivity.class,bundle);
			break;
		case R.id.rl_ticket_notice:
			Bundle b = new Bundle();
			b.putString("id", id);
			startActivity(ScenicTicketBookNoticeActivity.class, b);
			break;
		default:
			break;
		}
	}

	/** 天气信息 */
	private void reqWeatherData() { 
		AndroidAsyncHttpHelper mAsyncHttpHelper = AndroidAsyncHttpHelper.getInstance();
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("id", id);
		// The query map carries only the id, appended by the helper to the attractions/weather
		// address.
		mAsyncHttpHelper.get(mContext, GlobalConfig.BASE_URL + "attractions/weather", map, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				try {
					// Only code 10000 is parsed as forecast data; any other code shows the
					// response's message in a toast and leaves the weather views unchanged.
					if (response.optInt("code") == 10000) {
						List<Weather> list = new ArrayList<Weather>();
						Gson gson = new Gson();
						// If "data" is absent the array is null, the loop throws, and the catch
						// below swallows it before the introduce request is sent.
						JSONArray array = response.optJSONArray("data");
						for (int i = 0; i < array.length(); i++) {
							Weather weather = gson.fromJson(array.get(i).toString(), Weather.class);
							list.add(weather);
						}
						initWeatherUIData(list);
					} else {
						Toast.makeText(mContext,response.optString("message"), 2000).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// The introduce request follows any successful HTTP response, even when code is
				// not 10000 or parsing throws. On HTTP failure it is sent from onFailure.
				reqData(); // 获取景点简介
				APPLogger.i("天气返回的数据：", response.toString());
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				APPLogger.i("err", responseString);
				reqData(); // 获取景点简介
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				// The JSON error variant reuses the string handler; an absent errorResponse
				// becomes the text "null" for logging.
				onFailure(statusCode, headers, String.valueOf(errorResponse), throwable);
			}
		});
	}

	/**
	 * An empty or null list returns at once, leaving the header summary and all weather views as
	 * they were. Example: lowTem "18", hignTem "26", status "Sunny" gives the summary "18°C/26°C
	 * Sunny" for updateWeather.
	 */
	private void initWeatherUIData(List<Weather> list) {
		if (list == null || list.size() == 0)
			return;
		String temp = String.format("%s°C/%s°C",list.get(0).getLowTem(),list.get(0).getHignTem());
		temp += " "+list.get(0).getStatus();
		((ScenicDetailActivity) getActivity()).updateWeather(temp);

		tv_tianqi_label1.setText(list.get(0).getStatus());
		tv_tianqi_label2.setText(list.get(0).getLowTem() + "°C/"
				+ list.get(0).getHignTem() + "°C");
		// Each later slot is filled only when its entry exists; a two-entry list leaves labels 5
		// and 6 and icon iv_2 untouched.
		if (list.size() > 1) {
			tv_tianqi_label3.setText(list.get(1).getStatus());
			tv_tianqi_label4.setText(list.get(1).getLowTem() + "°C/"
					+ list.get(1).getHignTem() + "°C");
		}
		if (list.size() > 2) {
			tv_tianqi_label5.setText(list.get(2).getStatus());
			tv_tianqi_label6.setText(list.get(2).getLowTem() + "°C/"
					+ list.get(2).getHignTem() + "°C");
		}

		// url1 and url2 fall back to null, but they are only used under the same size checks, and
		// each load shows R.drawable.duoyun via the config options.
		String url0 = list.get(0).getIco();
		String url1 = list.size() > 1 ? list.get(1).getIco() : null;
		String url2 = list.size() > 2 ? list.get(2).getIco() : null;
		imageLoader.displayImage(url0, iv_0,
				ImageLoaderConfig.getInitConfigOptions(R.drawable.duoyun));
		if (list.size() > 1)
			imageLoader.displayImage(url1, iv_1,
					ImageLoaderConfig.getInitConfigOptions(R.drawable.duoyun));
		if (list.size() > 2)
			imageLoader.displayImage(url2, iv_2,
					ImageLoaderConfig.getInitConfigOptions(R.drawable.duoyun));

	}

	/** 景点简介 */
	private void reqData() {
		AndroidAsyncHttpHelper mAsyncHttpHelper = AndroidAsyncHttpHelper.getInstance();
		Map<String, Object> map = new HashMap<String, Object>();
		// No query parameters are sent; the id sits in the path, so id "123" requests BASE_URL +
		// "attractions/123/introduce".
		mAsyncHttpHelper.get(mContext, GlobalConfig.BASE_URL + "attractions/" + id + "/introduce", map, new JsonHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				try {
					Gson gson = new Gson();
					// The data object is parsed, then its content is Base64-decoded, so the empty
					// check in initUI sees decoded text. Any exception is printed, leaves the views
					// as they were, and still tells the activity loading finished.
					Introduce introduce = gson.fromJson(response.optJSONObject("data").toString(), Introduce.class);
					String temp = Base64Coder.decodeString(introduce.getContent());
					introduce.setContent(temp);
					initUI(introduce);
				} catch (Exception e) {
					e.printStackTrace();
					((ScenicDetailActivity) mContext).setFinishLoad();
				}
				APPLogger.i("景区介绍信息返回的数据：", response.toString());
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				// Failure skips initUI, so the page keeps the views from the layout and only the
				// host is released from loading.
				APPLogger.i("err", responseString);
				((ScenicDetailActivity) mContext).setFinishLoad();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				// Same delegation as the weather request, turning the JSON error into a string.
				onFailure(statusCode, headers, String.valueOf(errorResponse), throwable);
			}
		});
	}

	private void initUI(Introduce introduce) {

		// Only an exact empty string hides the level row and shows the divider line; a null level
		// takes the else branch.
		if ("".equals(introduce.getLevel())) { // 等级为空
			jibie_rl.setVisibility(View.GONE);
			jibie_line.setVisibility(View.VISIBLE);
		} else { // 等级不为空
			jibie_rl.setVisibility(View.VISIBLE);
			jibie_line.setVisibility(View.GONE);
			tv_jibei.setText(introduce.getLevel());
		}

		// Business hours are parsed as HTML, so tags in the value format the text rather than show
		// literally.
		tv_time.setText(Html.fromHtml(introduce.getBusinessHours()));
		tv_scenic_name.setText(introduce.getName());
		
		// The reason section is shown only for a non-empty list, with a new adapter each time
		// initUI runs.
		if (introduce.getReason() != null && introduce.getReason().size() > 0) {    //游览理由
			liyou_ll.setVisibility(View.VISIBLE);
			liyou_list.setVisibility(View.VISIBLE);
			introduceAdapter = new IntroduceAdapter(mContext,
					introduce.getReason());
			liyou_list.setAdapter(introduceAdapter);
		} else {
			liyou_ll.setVisibility(View.GONE);
			liyou_list.setVisibility(View.GONE);
		}

		// Single-column layout and hidden scroll bars make the page render as a column flowing
		// with the surrounding layout.
		webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webView.setVerticalScrollBarEnabled(false); // 不显示滚动条
		webView.setVerticalScrollbarOverlay(false);
		webView.setHorizontalScrollBarEnabled(false);
		webView.setHorizontalScrollbarOverlay(false);
		// When content is empty no page is loaded, so setFinishLoad is called directly.
		if(!introduce.getContent().equals("")){
			webview_ll.setVisibility(View.VISIBLE);
			// The decoded content is loaded as HTML text with an empty base URL, so relative links
			// in it have no base to resolve against.
			webView.loadDataWithBaseURL("", introduce.getContent(), "text/html", "UTF-8", "");
		}else{
			webview_ll.setVisibility(View.GONE);
			((ScenicDetailActivity) mContext).setFinishLoad();
		}

		webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
		webView.getSettings().setDomStorageEnabled(true);
		// For non-empty content this client's onPageFinished is the callback that reports the end
		// of loading to the host.
		webView.setWebViewClient(new WebViewClient(){
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(webView, url);
				((ScenicDetailActivity) mContext).setFinishLoad();
			}
		});
	}
	
	@Override
	public void onDestroy() {
		// Loading is stopped before destroy, and the field is cleared before super.onDestroy so
		// the destroyed instance is not kept by the fragment.
		webView.stopLoading();
		webView.destroy();
		webView = null;
		super.onDestroy();
	}
}
