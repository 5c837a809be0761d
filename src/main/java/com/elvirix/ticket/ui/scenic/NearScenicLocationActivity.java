/*
 * Shows a Baidu map with the device's own position and markers for nearby scenic spots fetched
 * from the server. onCreate builds the location client, sets the layout, then fires reqData, while
 * initWidget wires the buttons and initBaiduMapView configures and starts a single location fix.
 * Each fix arrives in MyLocationListener, which writes the coordinates to fields and to shared
 * preferences and redraws the own-position marker through upadteLocationUI. The server reply is
 * parsed into NearScenicMapInfo objects for initUI, which places one marker per spot and, on tap,
 * opens an info window with details and a navigation button. The stored preference coordinates
 * feed the request, the initial camera and the navigation start point.
 */
package com.elvirix.ticket.ui.scenic;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.navi.BaiduMapNavigation;
import com.baidu.mapapi.navi.NaviParaOption;
import com.elvirix.ticket.R;
import com.elvirix.ticket.bean.scenic.NearScenicMapInfo;
import com.elvirix.ticket.common.base.APPLogger;
import com.elvirix.ticket.common.base.BaseActivity;
import com.elvirix.ticket.common.http.AndroidAsyncHttpHelper;
import com.elvirix.ticket.config.GlobalConfig;
import com.google.gson.Gson;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * “身边地图导航页”
 *
 */
public class NearScenicLocationActivity extends	BaseActivity<NearScenicLocationActivity>{
	private ImageView back_btn;
	private LinearLayout llayout_myLocation, llayout_anewLocation;
	private MapView mapView;
	private BaiduMap mBaiduMap;
	private TextView location_infohint;// 定位状态提示
	private ImageView location_icon;
	private LocationClient mLocationClient = null;
	private BDLocationListener myListener = new MyLocationListener();
	private Animation operatingAnim = null;
	/**
	 * Last fix from the listener; both stay 0 until the first successful fix, which widgetClick
	 * uses as its test for whether a fix exists yet.
	 */
	private double latitude, longitude;
	/**
	 * The single own-position marker, kept so it can be replaced on each fix and told apart from
	 * spot markers in onMarkerClick.
	 */
	private Marker myLocationMarker;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Created before the layout and the super call because initBaiduMapView, reached from
		// initWidget, configures and starts this client.
		mLocationClient = new LocationClient(getApplicationContext()); // 声明LocationClient类
		mLocationClient.registerLocationListener(myListener); // 注册监听函数
		setContentView(R.layout.activity_near_scenic_location);//百度地图
		super.onCreate(savedInstanceState);
		
		// The nearby-spot request uses coordinates already in preferences, so it does not wait for
		// this session's fix.
		reqData();
	}

	@Override
	public void initWidget() {
		// Linear interpolation keeps the spinning location icon at a constant speed instead of
		// easing in and out.
		operatingAnim = AnimationUtils.loadAnimation(this, R.anim.rotate_animation);
		LinearInterpolator lin = new LinearInterpolator();
		operatingAnim.setInterpolator(lin);
		
		location_icon = (ImageView) findViewById(R.id.location_icon);
		location_infohint = (TextView) findViewById(R.id.location_infohint);
		back_btn = (ImageView) findViewById(R.id.back_btn);
		back_btn.setOnClickListener(this);
		llayout_myLocation = (LinearLayout) findViewById(R.id.llayout_myLocation);
		llayout_myLocation.setOnClickListener(this);
		llayout_anewLocation = (LinearLayout) findViewById(R.id.llayout_anewLocation);
		llayout_anewLocation.setOnClickListener(this);
		mapView = (MapView) findViewById(R.id.mapView);
		initBaiduMapView();// 初始化地图
	}

	@Override
	public void widgetClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		case R.id.llayout_myLocation:
			// Recenters only after a fix has filled at least one coordinate; before that both are
			// 0 and the tap does nothing.
			if (latitude != 0 || longitude != 0)
				upadteLocationUI();
			break;
		case R.id.llayout_anewLocation:
			location_icon.startAnimation(operatingAnim);
			location_infohint.setText("正在定位");
			// Each tap asks for one more fix; the result comes back through MyLocationListener,
			// which also stops this animation.
			mLocationClient.requestLocation();
			break;
		default:
			break;
		}	
	}
	
	/**
	 * 初始化百度位置相关设置
	 */
	private void initBaiduMapView() {
		// The higher index is removed first so that removing it does not shift the child still to
		// be removed at index 1.
		mapView.removeViewAt(2);
		mapView.removeViewAt(1);
		mBaiduMap = mapView.getMap();// 得到地图实例
		mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
		// Only a positive stored latitude counts as a saved position; otherwise the map keeps its
		// default camera until the first fix.
		if (sharePreferenceUtil.getLatitude() > 0.0f) {
			LatLng cenpt = new LatLng(sharePreferenceUtil.getLatitude(),sharePreferenceUtil.getLongitude());
			MapStatus mMapStatus = new MapStatus.Builder().target(cenpt).zoom(11).build();
			MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);
			mBaiduMap.setMapStatus(mMapStatusUpdate);
		}
		// 设置定位配置
		LocationClientOption option = new LocationClientOption();
		option.setCoorType("bd09ll"); // 设置坐标系
		// A span of 0 requests a single fix, so later positions come only from the reposition
		// button.
		option.setScanSpan(0);// 设置发起定位请求,连续定位的时间间隔
		option.setIsNeedAddress(true);
		option.setOpenGps(true); // 打开gps 
		option.setLocationNotify(true);// 可选
		option.setIsNeedLocationDescribe(true); // 可选，获取位置语义化的描述信息。
		option.setIsNeedLocationPoiList(true);// 可选
		option.setIgnoreKillProcess(false);// 可选
		option.SetIgnoreCacheException(false);// 可选
		option.setEnableSimulateGps(false);// 可选
		mLocationClient.setLocOption(option);
		mLocationClient.start();// 开启定位
	}

	private void upadteLocationUI(){
		LatLng latLng = new LatLng(latitude, longitude);
		// Zoom 11 matches the initial camera set in initBaiduMapView.
		MapStatusUpdate u = MapStatusUpdateFactory.newLatLngZoom(latLng, 11.f);
		mBaiduMap.animateMapStatus(u);
		// 构建Marker图标
		BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.drawable.mylocation_icon);
		// 构建MarkerOption，用于在地图上添加Marker
		OverlayOptions option = new MarkerOptions().position(latLng).icon(bitmap);
		// 在地图上添加Marker，并显示
		if (myLocationMarker != null)
			myLocationMarker.remove();
		// Removing the old marker first keeps exactly one own-position marker, whose reference
		// onMarkerClick compares against.
		myLocationMarker = (Marker) mBaiduMap.addOverlay(option);
		
		// Direction is fixed at 100 degrees; only the coordinates change between fixes.
		MyLocationData locData = new MyLocationData.Builder()
		// 方向信息，顺时针0-360
		.direction(100).latitude(latitude).longitude(longitude).build();
		mBaiduMap.setMyLocationData(locData);
	}
	
	public class MyLocationListener implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			// After onDestroy sets mapView to null, late callbacks stop here instead of touching
			// released views.
			if (location == null || mapView == null)
				return;
			// TypeServerError, TypeNetWorkException and TypeCriteriaException are shown as a
			// failure. Every other location type is taken as a position.
			if (location == null || location.getLocType() == BDLocation.TypeServerError
					|| location.getLocType() == BDLocation.TypeNetWorkException
					|| location.getLocType() == BDLocation.TypeCriteriaException) { //失败
				location_infohint.setText("失败，点击重试");
				location_icon.clearAnimation();
				location_icon.setImageDrawable(getResources().getDrawable(R.drawable.location_fail_icon));
			} else {
				latitude = location.getLatitude();
				longitude = location.getLongitude();
				// Stored as float, so reqData, the initial camera and navigation later read the
				// rounded value, not the double kept in the fields.
				sharePreferenceUtil.setLatitude((float)latitude);
				sharePreferenceUtil.setLongitude((float)longitude);
				location_infohint.setText("重新定位");
				location_icon.clearAnimation();
				upadteLocationUI();// 更新地图上当前位置
			}
		}
	}

	@Override
	protected void onPause() {
		// activity 暂停时同时暂停地图控件
		mapView.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		// activity 恢复时同时恢复地图控件
		mapView.onResume();
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// 退出时销毁定位
		mLocationClient.stop();
		mLocationClient.unRegisterLocationListener(myListener); // 注销掉监听
		mBaiduMap.setMyLocationEnabled(false);
		// activity 销毁时同时销毁地图控件
		mapView.onDestroy();
		// Nulling the view makes MyLocationListener ignore any fix delivered after destruction.
		mapView = null;
		super.onDestroy();
	}
	
	private void reqData(){
		AndroidAsyncHttpHelper mAsyncHttpHelper = AndroidAsyncHttpHelper.getInstance();
		Map<String, Object> map = new HashMap<String, Object>();
		// The server takes x as longitude and y as latitude; with no positive stored latitude, a
		// fixed pair of coordinates is sent instead.
		if(sharePreferenceUtil.getLatitude()>0){
			map.put("x", sharePreferenceUtil.getLongitude() + "");
			map.put("y", sharePreferenceUtil.getLatitude() + "");
		}else{
			map.put("x", "110.323483");
			map.put("y", "19.903711");
		}
		mAsyncHttpHelper.get(NearScenicLocationActivity.this, GlobalConfig.BASE_URL + "attractions/nearbyAttractions", map, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,JSONObject response) {
				try {
					// Only code 10000 is treated as success; any other code shows the server's
					// message and adds no markers.
					if(response.optInt("code")==10000){
						Gson gson = new Gson();
						List<NearScenicMapInfo> list = new ArrayList<NearScenicMapInfo>();
						// If data is missing, the null array throws inside the try, the exception
						// is printed and no markers are added; the reply is still logged below.
						JSONArray array = response.optJSONArray("data");
						for (int i = 0; i < array.length(); i++) {
							NearScenicMapInfo info = gson.fromJson(array.get(i).toString(),NearScenicMapInfo.class);
							list.add(info);
						}
						initUI(list);
					}else{
						Toast.makeText(mContext, response.optString("message"), 2000).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				APPLogger.i("身边景点地图导航页：", response.toString());
			}

			@Override
			public void onFailure(int statusCode,Header[] headers, String responseString,Throwable throwable) {
				APPLogger.i("err", responseString);
			}
		});
	}

	private void initUI(final List<NearScenicMapInfo> list) {
		for (int i = 0; i < list.size(); i++) {
			NearScenicMapInfo info = list.get(i);
			BitmapDescriptor bdA = BitmapDescriptorFactory.fromResource(R.drawable.location_point);
			// Y is read as latitude and X as longitude. An entry with a null or non-numeric value
			// gets no marker and the loop goes on with the next one.
			LatLng llA;
			try {
				llA = new LatLng(Double.parseDouble(info.getY()), Double.parseDouble(info.getX()));
			} catch (RuntimeException e) {
				continue;
			}
			// The list index goes into zIndex so onMarkerClick can map a marker back to its entry;
			// skipped entries leave gaps but do not shift indices, e.g. if entry 2 fails to parse,
			// entry 3 still gets zIndex 3 and resolves to list.get(3).
			MarkerOptions ooA = new MarkerOptions().position(llA).icon(bdA).zIndex(i).draggable(true);
			Marker marker = (Marker) (mBaiduMap.addOverlay(ooA));
		}
		
		//点击marker 显示对应详情
		mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
			   @Override
			   public boolean onMarkerClick(final Marker marker) {
				   // Returning false leaves the own-position marker to the map's default handling;
				   // only spot markers open a window.
				   if (marker == myLocationMarker)
					   return false;
				   // Hides any open window so only one spot's details show at a time.
				   mBaiduMap.hideInfoWindow();  
				 //得到点击的position  
		           final int position = marker.getZIndex();  
		           final NearScenicMapInfo info = list.get(position);
		           
		           View view = LayoutInflater.from(mContext).inflate(R.layout.near_map_overlay, null);
		           LinearLayout ll_header = (LinearLayout) view.findViewById(R.id.ll_header);
		           TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
		           tv_name.setText(info.getName());
		           TextView tv_price = (TextView) view.findViewById(R.id.tv_price);
		           tv_price.setText("￥"+info.getMinPrice());
		           TextView tv_jibei = (TextView) view.findViewById(R.id.tv_jibei);
		           tv_jibei.setText(info.getLevel()+"景区"+info.getSubject());
		           TextView tv_describe = (TextView) view.findViewById(R.id.tv_describe);
		           tv_describe.setText(info.getSubhead());
		           TextView tv_distance = (TextView) view.findViewById(R.id.tv_distance);
		           tv_distance.setText("距离 "+info.getDistance());
		           ll_header.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Bundle bundle = new Bundle();
						bundle.putString("id", info.getId()+"");
						// Tapping the header opens ScenicDetailActivity with the spot's id as a
						// string under the key id.
						startIntent(ScenicDetailActivity.class, bundle, false);
					}
				});
		           View btn_go = view.findViewById(R.id.rlayout_go);
		           btn_go.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// 起点：自己的经度和纬度
						LatLng llA = new LatLng(sharePreferenceUtil.getLatitude(), sharePreferenceUtil.getLongitude());
						// 到点的经度和纬度 需要传参
						LatLng llB = new LatLng(Double.parseDouble(info.getY()),Double.parseDouble(info.getX()));
						
						NaviParaOption para = new NaviParaOption();  
				        para.startPoint(llA);
				        para.endPoint(llB);  
						BaiduMapNavigation.openBaiduMapNavi(para, mContext);  
					}
				});
		           
				//创建 InfoWindow  
		        LatLng ll = new LatLng(Double.parseDouble(info.getY()), Double.parseDouble(info.getX()));
		        // A vertical offset of 0 anchors the window directly at the spot's coordinates.
		        InfoWindow mInfoWindow = new InfoWindow(view, ll, 0);  
		        mBaiduMap.showInfoWindow(mInfoWindow);  
				// Returning true consumes the click so the map does not also apply its default
				// marker handling.
				return true;
			}
		});

	}
	
}
