/*
 * Stores login details, user fields, city and location choices, server settings and cached flight
 * lists in one private SharedPreferences file, each value under its own string key. Setters that
 * store a value put it through a shared editor and commit at once, and getters return a fixed
 * default when a key is absent. The lists and the filter object are kept as Gson JSON strings and
 * parsed back when read.
 */
package com.elvirix.ticket.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.elvirix.ticket.bean.air.AirFilterInfo;
import com.elvirix.ticket.bean.air.AirLineInfo;
import com.elvirix.ticket.bean.air.AirPassenger;
import com.elvirix.ticket.bean.air.AirTypeInfo;
import com.elvirix.ticket.bean.air.SpaceInfo;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class SharePreferenceUtil {
	/**
	 * Every instance opens the same named file, so a value written through one instance is visible
	 * to any other.
	 */
	private SharedPreferences sp;  
    private SharedPreferences.Editor editor;  
    private Gson gson;
    public SharePreferenceUtil(Context context) {
        sp = context.getSharedPreferences("coolshowticket_sharedpreferences", Context.MODE_PRIVATE);  
        // The editor is created once and reused by every setter below.
        editor = sp.edit();
        // This one Gson instance converts the list and filter values to JSON strings and back.
        gson = new Gson();
    }
    public void setPasswd(String passwd){
    	editor.putString("passwd", passwd);
    	// commit() writes to disk synchronously before it returns; its success flag is ignored
    	// here and in the other setters.
    	editor.commit();
    }
    public String getPasswd(){
    	return sp.getString("passwd", "");
    }
    
    public void setLocalTime(long loginTime){
    	editor.putLong("loginTime", loginTime);
    	editor.commit();
    }
    public long getLocalTime(){
    	// Returns 0 when no time has been stored.
    	return sp.getLong("loginTime",0);
    }
    
    public void setLoginCount(String loginCount){
    	editor.putString("loginCount", loginCount);
    	editor.commit();
    }
    public String getLoginCount(){
    	return sp.getString("loginCount","");
    }
    
    public void setMobile(String mobile){
    	editor.putString("mobile", mobile);
    	editor.commit();
    }
    
    public String getMobile(){
    	return sp.getString("mobile","");
    }
    
    public void setBirthday(String birthday){
    	editor.putString("birthday", birthday);
    	editor.commit();
    }
    public String getBirthday(){
    	return sp.getString("birthday", "");
    }
    
    public void setSex(String sex){
    	editor.putString("sex", sex);
    	editor.commit();
    }
    
    public String getSex(){
    	return sp.getString("sex", "");
    }
    
    public void setAvatarUrl(String avatarUrl){
    	editor.putString("avatarUrl", avatarUrl);
    	editor.commit();
    }
    
    public String getAvatarUrl(){
    	
    	return sp.getString("avatarUrl","");
    }
    
    public void setToken(String token){
    	editor.putString("token", token);
    	editor.commit();
    }
    
    public String getToken(){
    	return sp.getString("token","");
    }
    
    public void setEndTime(String endTime){
    	editor.putString("endTime", endTime);
    	editor.commit();
    }
    
    public String getEndTime(){
    	return sp.getString("endTime", "");
    }

    public void setId(String id) {
        editor.putString("id",id);
        editor.commit();
    }
    
    
    public String getId() {
        return sp.getString("id","") ;
    }
    
    public String getName(){
    	return sp.getString("name", "");
    }
    
    public void setName(String name){
    	editor.putString("name", name);
        editor.commit();
    }
    
    public String getLoginName(){
    	return sp.getString("loginName", "");
    }
    
    public void setLoginName(String loginName){
    	editor.putString("loginName", loginName);
        editor.commit();
    }
    
    public String getUserMoney(){
    	return sp.getString("money", "");
    }
    
    public void setUserMoney(String money){
    	editor.putString("money", money);
        editor.commit();
    }
    
    public String getTypeId(){
    	return sp.getString("typeId", "");
    }
    
    public void setTypeId(String typeId){
    	editor.putString("typeId", typeId);
        editor.commit();
    }
    
    public String getEmail(){
    	return sp.getString("email", "");
    }
    
    public void setEmail(String email){
    	editor.putString("email", email);
        editor.commit();
    }
    
    public void setIsFirst(boolean isFirst) {
        editor.putBoolean("isFirst",isFirst);
        editor.commit();
    }
    
    public boolean getisFirst() {
        // Defaults to true, so this reads true until false has been stored.
        return sp.getBoolean("isFirst",true) ;
    }
    
    public void setIsSetPassword(boolean isSetPassword) {
        editor.putBoolean("isSetPassword",isSetPassword);
        editor.commit();
    }
    
    public boolean getIsSetPassword() {
        // Also defaults to true when nothing has been stored.
        return sp.getBoolean("isSetPassword",true) ;
    }
    
    public void setStartCity(String startCity) {
        editor.putString("startCity",startCity);
        editor.commit();
    }
    
    public String getStartCity(){
    	return sp.getString("startCity", "") ;
    }
    
    public void setEndCity(String endCity) {
        editor.putString("endCity",endCity);
        editor.commit();
    }
    
    public String getEndCity(){
    	return sp.getString("endCity", "") ;
    }
    
    public void setSelectTime(String time) {
        editor.putString("selectTime",time);
        editor.commit();
    }
    
    public String getSelectTime(){
    	// Unlike the other string getters, this one returns "-1" rather than an empty string when
    	// nothing was stored.
    	return sp.getString("selectTime", "-1") ;
    }
    
    public void setAirPassenger(ArrayList<AirPassenger> listPassengers){
    }
    
    public void setCurrentCity(String city){
    	editor.putString("current_city", city);
        editor.commit();
    }
    
    public String getCurrentCity(){
    	return sp.getString("current_city", "");
    }
    
    public void setCurrentCityId(String cityId){
    	editor.putString("current_city_id", cityId);
        editor.commit();
    }
    
    public String getCurrentCityID(){
    	// Falls back to "38" when unset; getScenicCityId uses the same fallback.
    	return sp.getString("current_city_id", "38");
    }
    
    public void setScenicCity(String city){
    	editor.putString("scenicCity", city);
        editor.commit();
        System.out.println("保存的景区城市-》"+city);
    }
    
    public String getScenicCity(){
    	// The key is read twice, once for the log line and once for the return value.
    	System.out.println("读取的景区城市-》"+sp.getString("scenicCity", ""));
    	return sp.getString("scenicCity", "");
    }
    
    public void setScenicCityId(String id){
    	editor.putString("scenicCityId", id);
        editor.commit();
    }
    
    public String getScenicCityId(){
    	return sp.getString("scenicCityId", "38");
    }
    
    public String getLocationCity(){
    	return sp.getString("location_city", "");
    }
    public void setLocationCity(String city){
    	editor.putString("location_city", city);
        editor.commit();
    }
    
    public void setHistoryCity(String historyCity){
    	editor.putString("historyCity", historyCity);
    	editor.commit();
    }
    
    public String getHistoryCity(){
    	return sp.getString("historyCity", "");
    }
    
    public float getLatitude(){
    	// Coordinates are stored as float, which keeps about seven significant digits, so
    	// 116.397128 comes back as roughly 116.39713; an unset value reads as 0.
    	return sp.getFloat("latitude", 0);
    }
    
    public void setLatitude(float latitude){
    	editor.putFloat("latitude", latitude);
        editor.commit();
    }
    
    public float getLongitude(){
    	return sp.getFloat("longitude", 0);
    }
    public void setLongitude(float latitude){
    	// The argument is stored under the longitude key even though the parameter is named
    	// latitude.
    	editor.putFloat("longitude", latitude);
        editor.commit();
    }
    
    public String getServerVersion() {
        return sp.getString("serverVersion","") ;
    }
    
    public void setServerVersion(String serverVersion) {
        editor.putString("serverVersion",serverVersion);
        editor.commit();
    }
    
    public boolean getIsdebug(){
    	// Reads false unless true has been stored.
    	return sp.getBoolean("isdebug", false);
    }
    
    public void setIsdebug(boolean isdebug){
      editor.putBoolean("isdebug", isdebug);
      editor.commit();
    }
    
    public String getBaseURL() {
        return sp.getString("baseURL","") ;
    }
    
    public void setBaseURL(String baseURL) {
        editor.putString("baseURL",baseURL);
        editor.commit();
    }
    
    public void setIsFirstSendRedPackets(boolean isFirst) {
        editor.putBoolean("isFirstSendRedPackets",isFirst);
        editor.commit();
    }
    
    public boolean getisFirstSendRedPackets() {
        // Defaults to false, unlike getisFirst.
        return sp.getBoolean("isFirstSendRedPackets",false) ;
    }
    
    public void setListAirLineInfo(List<AirLineInfo> info){
    	if (info != null) {
    		// The whole list becomes one JSON string.
    		editor.putString("ListAirLineInfo", gson.toJson(info)) ;
		}else{
			// Passing null to putString removes the key, so the getter then returns null.
			editor.putString("ListAirLineInfo", null) ;
		}
        editor.commit();
    }
    
    public List<AirLineInfo> getListAirLineInfo(){
    	String info = null;
    	List<AirLineInfo> list = null;
    	try {
    		info = sp.getString("ListAirLineInfo", null) ;
    		if (info != null) {
    			// The TypeToken keeps the element type that erasure would drop, so Gson builds
    			// AirLineInfo objects instead of generic maps.
    			list =  gson.fromJson(info, new TypeToken<ArrayList<AirLineInfo>>(){}.getType());
    		}
		} catch (Exception e) {}
    	return list;
    }
    
    public void setListSpaceInfo(List<SpaceInfo> info){
    	if (info != null) {
    		editor.putString("ListSpaceInfo", gson.toJson(info)) ;
    	}else{
    		editor.putString("ListSpaceInfo", null) ;
    	}
    	editor.commit();
    }
    
    public List<SpaceInfo> getListSpaceInfo(){
    	String info = null;
    	List<SpaceInfo> list = null;
    	try {
    		info = sp.getString("ListSpaceInfo", null) ;
    		if (info != null) {
    			// Parsed the same way as the airline list, with SpaceInfo elements.
    			list =  gson.fromJson(info, new TypeToken<ArrayList<SpaceInfo>>(){}.getType());
    		}
    	} catch (Exception e) {}
    	return list;
    }
    
    /**
     * Same key and behaviour as setListAirTypeInfo, so either method replaces what the other
     * stored.
     */
    public void setAirTypeInfo(List<AirTypeInfo> AirTypeInfo){
    	if (AirTypeInfo != null) {
    		editor.putString("ListAirTypeInfo", gson.toJson(AirTypeInfo)) ;
    	}else{
    		editor.putString("ListAirTypeInfo", null) ;
    	}
    	editor.commit();
    }
    
    public void setListAirTypeInfo(List<AirTypeInfo> info){
    	if (info != null) {
    		editor.putString("ListAirTypeInfo", gson.toJson(info)) ;
    	}else{
    		editor.putString("ListAirTypeInfo", null) ;
    	}
    	editor.commit();
    }
    
    public List<AirTypeInfo> getListAirTypeInfo(){
    	String info = null;
    	List<AirTypeInfo> list= null;
    	try {
    		info = sp.getString("ListAirTypeInfo", null) ;
    		if (info != null) {
    			// If the key holds a single AirFilterInfo object written by setAirFilterInfo,
    			// parsing it as an array throws, and the empty catch leaves list null.
    			list =  gson.fromJson(info, new TypeToken<ArrayList<AirTypeInfo>>(){}.getType());
    		}
    	} catch (Exception e) {
    	}
    	return list;
    }
    
    public void setAirFilterInfo(AirFilterInfo info){
    	if (info != null) {
    		// Shares the ListAirTypeInfo key with the AirTypeInfo list setters, so saving a filter
    		// replaces a stored type list and the reverse; getAirFilterInfo and getListAirTypeInfo
    		// both read whichever was written last.
    		editor.putString("ListAirTypeInfo", gson.toJson(info)) ;
    	}else{
    		editor.putString("ListAirTypeInfo", null) ;
    	}
    	editor.commit();
    }
    
    public AirFilterInfo getAirFilterInfo(){
    	String info = null;
    	AirFilterInfo info1= null;
    	info = sp.getString("ListAirTypeInfo", null) ;
    	if (info != null) {
    		// This getter has no catch: if the key holds a JSON array from the list setters, Gson
    		// throws a JsonSyntaxException to the caller instead of returning null.
    		info1 =  gson.fromJson(info, AirFilterInfo.class);
    	}
    	return info1;
    }
}
