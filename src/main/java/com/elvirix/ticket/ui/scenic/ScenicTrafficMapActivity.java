/*
 * Shows where an attraction is and how to get there: a Baidu map with a marker for the spot, its
 * address, and HTML travel directions. A LocationClient saves the device's coordinates into
 * sharePreferenceUtil, and those saved values are used to center the map, as the x/y parameters of
 * the traffic request, and as the start point for navigation. The traffic response is
 * Base64-decoded into HTML; initUI then adds the marker, moves the camera and fills the text
 * views. Teardown in onDestroy stops location updates and nulls mapView, which the listener checks
 * to skip fixes that arrive later.
 */
package com.elvirix.ticket.ui.scenic;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.navi.BaiduMapNavigation;
import com.baidu.mapapi.navi.NaviParaOption;
import com.elvirix.ticket.R;
import com.elvirix.ticket.bean.scenic.TrafficInfo;
import com.elvirix.ticket.common.base.APPLogger;
import com.elvirix.ticket.common.base.BaseActivity;
import com.elvirix.ticket.common.http.AndroidAsyncHttpHelper;
import com.elvirix.ticket.common.utils.Base64Coder;
import com.elvirix.ticket.config.GlobalConfig;
import com.google.gson.Gson;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ScenicTrafficMapActivity extends BaseActivity<ScenicTrafficMapActivity> {

	private WebView webview;
	private ImageView back_btn;
	private TextView tv_address;
	private String id;

	// 百度地图
	private MapView mapView;
	private BaiduMap mBaiduMap;
	/**
	 * Latest location fix held in memory; both stay 0.0 until the first fix, and upadteLocationUI
	 * feeds them to the my-location layer.
	 */
	private double latitude, longitude;

	private LocationClient mLocationClient = null;
	private BDLocationListener myListener = new MyLocationListener();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Created before super.onCreate because initBaiduMapView configures and starts this
		// client, so it must already exist when the widgets are set up.
		mLocationClient = new LocationClient(getApplicationContext());
		mLocationClient.registerLocationListener(myListener);

		setContentView(R.layout.activity_scenic_traffic_map);
		id = getIntent().getStringExtra("id");
		// reqData runs after super.onCreate, which reads the id set just above.
		super.onCreate(savedInstanceState);
		reqData();

	}

	@Override
	public void initWidget() {
		back_btn = (ImageView) findViewById(R.id.back_btn);
		back_btn.setOnClickListener(this);

		mapView = (MapView) findViewById(R.id.mapView);
		initBaiduMapView();
		tv_address = (TextView) findViewById(R.id.tv_address);
		webview = (WebView) findViewById(R.id.webview);
	}

	@Override
	public void widgetClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		default:
			break;
		}

	}

	private void initBaiduMapView() {
		// 移除地图自带的子控件
		mapView.removeViewAt(2);
		mapView.removeViewAt(1);

		mBaiduMap = mapView.getMap();

		mBaiduMap.setMapType(1);

		// The map is centered on the saved location only when a positive latitude was stored
		// earlier; otherwise it keeps its default view.
		if (sharePreferenceUtil.getLatitude() > 0) {
			LatLng cenpt = new LatLng(sharePreferenceUtil.getLatitude(), sharePreferenceUtil.getLongitude());
			MapStatus mMapStatus = new MapStatus.Builder().target(cenpt).zoom(12).build();
			MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);
			mBaiduMap.setMapStatus(mMapStatusUpdate);
		}
		// 设置定位的相关配置
		LocationClientOption option = new LocationClientOption();
		option.setCoorType("bd09ll");// 设置返回值的坐标类型
		option.setScanSpan(0);// 设置发起定位请求的间隔时间
		option.setIsNeedAddress(true);// 返回的定位结果包含地址信息
		option.setOpenGps(true);// 设置是否使用gps
		option.setLocationNotify(true);// 设置是否当gps有效时按照1S/1次频率输出GPS结果
		option.setIsNeedLocationDescribe(true);// 设置是否需要位置语义化结果
		option.setIsNeedLocationPoiList(true);// 设置是否需要POI结果
		option.setIgnoreKillProcess(false);// 设置是否在stop的时候杀死定位进程
		option.SetIgnoreCacheException(false);// 设置是否收集CRASH信息
		option.setEnableSimulateGps(false);// 设置是否需要过滤GPS仿真结果
		mLocationClient.setLocOption(option);
		// Fixes arrive asynchronously in MyLocationListener, which only saves them; none of them
		// moves the map.
		mLocationClient.start();

	}

	private void upadteLocationUI(String x, String y) {

		// x is longitude and y latitude, so LatLng takes y first: x="120.1", y="30.2" centers on
		// latitude 30.2, longitude 120.1 at zoom 11.
		MapStatusUpdate u = MapStatusUpdateFactory.newLatLngZoom(new LatLng(Double.parseDouble(y), Double.parseDouble(x)), 11f);
		mBaiduMap.animateMapStatus(u);
		// Uses the last fix from the listener, or 0.0/0.0 if no fix has arrived yet.
		MyLocationData locData = new MyLocationData.Builder().direction(100).latitude(latitude).longitude(longitude).build();
		mBaiduMap.setMyLocationData(locData);
		
		mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
			@Override
			public boolean onMarkerClick(Marker marker) {
				//构建导航参数
                LatLng llA = new LatLng(sharePreferenceUtil.getLatitude(), sharePreferenceUtil.getLongitude());
                LatLng llB = new LatLng(Double.parseDouble(y), Double.parseDouble(x));
                // Route from the saved device location (llA) to the attraction, reusing the x/y
                // strings captured from upadteLocationUI.
                NaviParaOption para = new NaviParaOption()
                        .startPoint(llA).endPoint(llB);
                BaiduMapNavigation.openBaiduMapNavi(para, mContext);
				
				// Returning false leaves the marker click unconsumed, so the map still handles it
				// in its usual way.
				return false;
			}
		});
	}

	public class MyLocationListener implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {

			// map view 销毁后不在处理新接收的位置
			if (location == null || mapView == null)
				return;

			// The coordinates are bd09ll because the client option set that type.
			latitude = location.getLatitude();
			longitude = location.getLongitude();

			// Stored as floats in preferences, so precision drops; later runs read these for
			// centering, the request and navigation.
			sharePreferenceUtil.setLatitude((float) latitude);
			sharePreferenceUtil.setLongitude((float) longitude);
		}
	}

	/**
	 * 获取景区交通信息
	 */
	private void reqData() {
		AndroidAsyncHttpHelper mAsyncHttpHelper = AndroidAsyncHttpHelper.getInstance();
		String url = GlobalConfig.BASE_URL + "attractions/" + id + "/traffic";

		final Map<String, Object> map = new HashMap<String, Object>();
		// Sends the saved longitude as x and latitude as y, turned into strings by concatenation:
		// 120.5f becomes "120.5".
		map.put("x", sharePreferenceUtil.getLongitude() + "");
		map.put("y", sharePreferenceUtil.getLatitude() + "");

		mAsyncHttpHelper.get(mContext, url, map, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				try {
					if (response.optInt("code") == 10000) {
						Gson gson = new Gson();
						// If "data" is missing, optJSONObject returns null and toString throws;
						// the catch below prints it and the screen stays empty.
						TrafficInfo trafficInfo = gson.fromJson(response.optJSONObject("data").toString(), TrafficInfo.class);
						// The traffic field is Base64 and is replaced by its decoded text, which
						// initUI loads as HTML.
						String temp = Base64Coder.decodeString(trafficInfo.getTraffic());
						trafficInfo.setTraffic(temp);
						initUI(trafficInfo);

					} else {
						Toast.makeText(mContext, response.optString("message"), 2000).show();
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
				APPLogger.i("景区交通信息数据：", response.toString());
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				APPLogger.i("err", responseString);
			}
		});
	}

	private void initUI(final TrafficInfo trafficInfo) {
		// The inflated name/distance view is never attached to the screen;
		// BitmapDescriptorFactory.fromView renders it into the marker's icon.
		View view = LayoutInflater.from(this).inflate(R.layout.map_overlay, null);
		 TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
		 tv_name.setText(trafficInfo.getName());
		 
		 TextView tv_distance = (TextView) view.findViewById(R.id.tv_distance);
		 tv_distance.setText("距离 " + trafficInfo.getDistance());

		BitmapDescriptor bdA = BitmapDescriptorFactory.fromView(view);

		// 构建MarkerOption，用于在地图上添加Marker
		LatLng llA = new LatLng(Double.parseDouble(trafficInfo.getY()), Double.parseDouble(trafficInfo.getX()));
		// zIndex 9 draws this marker above overlays with a lower zIndex.
		MarkerOptions ooA = new MarkerOptions().position(llA).icon(bdA).zIndex(9).draggable(true);

		// 在地图上添加Marker，并显示
		mBaiduMap.addOverlay(ooA);

		upadteLocationUI(trafficInfo.getX(), trafficInfo.getY());

		tv_address.setText(trafficInfo.getAddress());
		// An empty base URL and empty history URL mean the HTML is loaded as a plain string with
		// UTF-8 text.
		webview.loadDataWithBaseURL("", trafficInfo.getTraffic(), "text/html", "UTF-8", "");

	}

	@Override
	protected void onPause() {
		// MapView must receive the activity's pause and resume calls itself to stop and restart
		// its rendering.
		mapView.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		mapView.onResume();
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// Stops and unregisters location before the map is destroyed, so no fix is delivered to a
		// torn-down map.
		mLocationClient.stop();
		mLocationClient.unRegisterLocationListener(myListener);
		// 关闭定位图层
		mBaiduMap.setMyLocationEnabled(false);
		mapView.onDestroy();
		// Setting mapView to null makes MyLocationListener ignore any fix that still arrives.
		mapView = null;
		super.onDestroy();

	}

}
