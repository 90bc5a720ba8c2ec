/*
 * Holds the logged-in user's profile, subscriptions, favorites, car search history, a reference
 * price request and a statistics list in static fields. InitState loads them from the default
 * SharedPreferences and SaveState writes them back. Each list is stored as a length key plus one
 * indexed key per element, and objects become Base64 strings through their own classes. InitState
 * must run first, because it creates the UserData that SaveState and the subscription and favorite
 * methods need. After DestroyState those calls do nothing until InitState runs again. The city
 * values skip the static fields and go straight to preferences.
 */
package com.cydaza;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.cydaza.db.UserData;
import com.cydaza.model.CarBrandInfo;
import com.cydaza.model.ReferencePriceRequest;
import com.cydaza.model.SubscriptionInfo;
import com.hh.util.Tools;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.apache.commons.codec.binary.Base64;

public class SysState {
	private static final String KEY_LOGINED = "key_logined";
	private static final String KEY_LOGIN_TYPE= "key_login_type";
	private static final String KEY_USEREMAIL = "key_useremail";
	private static final String KEY_USERP = "key_userp";
	private static final String KEY_USERNAME = "key_username";
	private static final String KEY_USERNICKNAME="key_usernickname";
	private static final String KEY_USERPHONE = "key_userphone";
	private static final String KEY_USERDEALERLEVEL = "key_userdealerlevel";
	private static final String KEY_USERFAV = "key_userfav";
	private static final String KEY_USERFAV_LEN = "key_userfav_len";
	private static final String KEY_USERSUB = "key_usersub";
	private static final String KEY_USERSUB_LEN = "key_usersub_len";
	private static final String KEY_USERVERSION = "key_userversion";
	private static final String KEY_OPENCOUNT = "opencount";
	private static final String KEY_CARSEARCHHIS = "key_carsearchhistory";
	private static final String KEY_CARSEARCHHIS_LEN = "key_carsearchhistory_len";
	private static final String KEY_SELPRICEREQUEST="key_selpricerequest";
	private static final String KEY_SAVE_CITY="key_save_city";
	private static final String KEY_SAVE_CITY_ID="key_save_city_id";
	private static final String KEY_SAVE_CITY_PROVINCEID="key_save_provinceId";
	
	private static final String KEY_STATISTICSLIST_LEN="key_statisticsList_len";
	private static final String KEY_STATISTICSLIST_DATA="key_statisticsList_data";
	
	
	/**
	 * Public and mutable. SaveState writes every element it holds at save time, and InitState
	 * appends stored records to whatever it already contains.
	 */
	public static ArrayList<String> statisticsList = new ArrayList<String>();
	/**
	 * Null until InitState and again after DestroyState. SaveState skips all writing while it is
	 * null.
	 */
	private static UserData userData;
	private static boolean isLogined;
	private static String userEmail;
	private static String userP;
	private static String userName;
	private static String userNickName;
	private static String userPhone;
	private static int userVersion;
	private static int userDealerLevel;
	private static int openCount;
	
	/**
	 * userId and userLogo are set only by setLogined and never written to preferences, so after a
	 * restart they are 0 and null until the next login call.
	 */
	private static long userId;
	
	private static int userType;
	
	private static String userLogo;
	
	private static ReferencePriceRequest priceRequest;
	
	private static ArrayList<CarBrandInfo> carSearchHistory;
	
	/**
	 * Reset to 0 by each InitState and never persisted.
	 */
	public static int unreads;

	/**
	 * Loads every field from preferences and replaces userData, while a null context leaves all
	 * state untouched. A missing list length key reads as -1, so that loop is skipped and the new
	 * UserData keeps its own list values.
	 */
	public static void InitState(Context con){
		if (con==null) return;
		SysState.userData = new UserData();

		SharedPreferences sprefs = PreferenceManager.getDefaultSharedPreferences(con);
		isLogined = sprefs.getBoolean(KEY_LOGINED, false);
		userVersion = sprefs.getInt(KEY_USERVERSION, 1);
		userType=sprefs.getInt(KEY_LOGIN_TYPE, 0);
		userEmail = sprefs.getString(KEY_USEREMAIL, "");
		
		// SaveState stores it empty; an older value is Base64 of the GBK bytes. If GBK is
		// unavailable, userP keeps its previous value.
		String storedUserP =sprefs.getString(KEY_USERP, "");
		if ( TextUtils.isEmpty(storedUserP)) userP = "";
		else{
			try {
				userP = new String(Base64.decodeBase64(storedUserP.getBytes()),"GBK");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		userPhone = sprefs.getString(KEY_USERPHONE, "");
		userName = sprefs.getString(KEY_USERNAME,"");
		userNickName = sprefs.getString(KEY_USERNICKNAME, "");
		userDealerLevel = sprefs.getInt(KEY_USERDEALERLEVEL, -1);

		// Each InitState counts one more open, but the increment reaches storage only when
		// SaveState runs later.
		openCount = sprefs.getInt(KEY_OPENCOUNT, 0);
		openCount++;
		
		unreads = 0;
		
		String temp;
		// If three subscriptions were saved, the length is 3 and keys key_usersub0 to key_usersub2
		// are read; empty or missing entries are skipped.
		int len = sprefs.getInt(KEY_USERSUB_LEN, -1);
		Tools.debug("InitState usersub len="+len+" openCount="+openCount+" v:A_1224 ");
		if (len>0){
			ArrayList<SubscriptionInfo> user_subscription = new ArrayList<SubscriptionInfo>();
			for (int i=0; i<len; i++){
				temp = sprefs.getString(KEY_USERSUB + i, null);
				if (!TextUtils.isEmpty(temp)) {
					SubscriptionInfo subinfo = SubscriptionInfo.InitByBase64String(temp);
					user_subscription.add(subinfo);
				}
			}
			SysState.userData.user_subscription = user_subscription;
		}
		  
		// A missing key clears any price request held from before, so after loading the field
		// matches storage.
		String prequest=sprefs.getString(KEY_SELPRICEREQUEST, null);
		if(prequest!=null){
			priceRequest= ReferencePriceRequest.InitByBase64String(prequest);
		}
		else{
			priceRequest=null;
		}
		
		len = sprefs.getInt(KEY_USERFAV_LEN, -1);
		if (len>0){
			ArrayList<String> user_fav = new ArrayList<String>();
			for (int i=0; i<len; i++){
				// Unlike the other lists, a missing favorite entry is added as null.
				user_fav.add(sprefs.getString(KEY_USERFAV + i, null));
			}
			SysState.userData.user_favorite = user_fav;
		}
		
		
		 // When no history length is stored, carSearchHistory keeps whatever it held before.
		 // Entries that are missing, or that decode to null, are dropped.
		 len=sprefs.getInt(KEY_CARSEARCHHIS_LEN, -1);
		if (len>0){
			carSearchHistory= new ArrayList<CarBrandInfo>();
			for (int i=0; i<len; i++){
				String hist=sprefs.getString(KEY_CARSEARCHHIS + i, null);
				if (hist!=null) {
					CarBrandInfo info= CarBrandInfo.InitByBase64String(hist);
					if (info!=null)
					carSearchHistory.add(info); 
				}
			}
		}
		
		int statisticsListLen=sprefs.getInt(KEY_STATISTICSLIST_LEN, -1);
		if(statisticsListLen > 0){
			for (int i=0; i<statisticsListLen; i++){
				String record = sprefs.getString(KEY_STATISTICSLIST_DATA + i, null);
				if (record!=null) {
					statisticsList.add(record);
				}
			}
		}
		
	}

	/**
	 * Saves before dropping userData, because SaveState writes nothing once userData is null. The
	 * subscription list is cleared in place, so a caller holding it from GetAllSubscription sees
	 * it empty.
	 */
	public static void DestroyState(Context con){
		SaveState(con);
		if (SysState.userData!=null){
			if ( SysState.userData.user_subscription!=null ) SysState.userData.user_subscription.clear();
			SysState.userData = null;
		}
	}

	/**
	 * Writes every field through one editor and commits synchronously at the end. The userData
	 * check also stops the login fields, price request, history and statistics from being saved.
	 */
	public static void SaveState(Context con){
		if (con==null||SysState.userData==null) {
			return;
		}
		SharedPreferences sprefs = PreferenceManager.getDefaultSharedPreferences(con);
		SharedPreferences.Editor e = sprefs.edit();
		e.putBoolean(KEY_LOGINED, isLogined);
		e.putInt(KEY_USERVERSION, userVersion);
		e.putInt(KEY_LOGIN_TYPE, userType);
		e.putString(KEY_USEREMAIL, userEmail);
		
		// The password is not kept at rest; its key is stored empty.
		e.putString(KEY_USERP, "");
		e.putString(KEY_USERNAME, userName);
		e.putString(KEY_USERNICKNAME, userNickName);
		e.putString(KEY_USERPHONE, userPhone);
		e.putInt(KEY_USERDEALERLEVEL, userDealerLevel);
		e.putInt(KEY_OPENCOUNT, openCount);
		
		if (SysState.userData!=null){
		if (SysState.userData.user_subscription!=null){
			int len = SysState.userData.user_subscription.size();
			Tools.debug("save Subscription:"+len);
			e.putInt(KEY_USERSUB_LEN, len);
			for (int i=0; i<len; i++){
				e.putString(KEY_USERSUB + i, SubscriptionInfo.ToBase64String(SysState.userData.user_subscription.get(i)));
			}
		}
		if (SysState.userData.user_favorite!=null){
			int len = SysState.userData.user_favorite.size();
			e.putInt(KEY_USERFAV_LEN, len);
			for (int i=0; i<len; i++){
				e.putString(KEY_USERFAV + i, SysState.userData.user_favorite.get(i));
			}
		}
		}
		if(priceRequest!=null){
			e.putString(KEY_SELPRICEREQUEST, ReferencePriceRequest.ToBase64String(priceRequest));
		}
		
		// An empty history writes length 0, so the cleared entries are not read back.
		if(carSearchHistory!=null){
			int len=carSearchHistory.size();
			e.putInt(KEY_CARSEARCHHIS_LEN, len);
			for (int i=0; i<len; i++){
				String data64= CarBrandInfo.ToBase64String(carSearchHistory.get(i));
				e.putString(KEY_CARSEARCHHIS+i,data64);
			}
		}
		
		Tools.debug("save sysstate:"+isLogined);
		
		// The statistics length is written every time, even when it is 0, so a shrunk list is read
		// back at its new size; leftover indexed keys past it are ignored.
		e.putInt(KEY_STATISTICSLIST_LEN, statisticsList.size());
		for(int i = 0; i < statisticsList.size(); i++){
			e.putString(KEY_STATISTICSLIST_DATA + i , statisticsList.get(i));
		}
		
		e.commit();
	}

	/**
	 * Ignores an empty city name, but cityId and provinceId are stored as given. The getters below
	 * read preferences directly and return an empty string when nothing was saved.
	 */
	public static void SaveCity(Context con,String city,String cityId,String provinceId){
		if (con==null||TextUtils.isEmpty(city)) {
			return;
		}
		SharedPreferences sprefs = PreferenceManager.getDefaultSharedPreferences(con);
		SharedPreferences.Editor e = sprefs.edit();
		e.putString(KEY_SAVE_CITY, city);
		e.putString(KEY_SAVE_CITY_ID, cityId);
		e.putString(KEY_SAVE_CITY_PROVINCEID, provinceId);
		e.commit();
	}
	public static String getCity(Context con){
		SharedPreferences sprefs = PreferenceManager.getDefaultSharedPreferences(con);
		return sprefs.getString(KEY_SAVE_CITY, "");
	}
	public static String getCityId(Context con){
		SharedPreferences sprefs = PreferenceManager.getDefaultSharedPreferences(con);
		return sprefs.getString(KEY_SAVE_CITY_ID, "");
	}
	public static String getCityProvinceId(Context con){
		SharedPreferences sprefs = PreferenceManager.getDefaultSharedPreferences(con);
		return sprefs.getString(KEY_SAVE_CITY_PROVINCEID, "");
	}

	/**
	 * Leaves the change test to UserData and writes preferences only when it reports a change.
	 * Returns false when state is not loaded.
	 */
	public static boolean SaveSubscription(Context con, SubscriptionInfo subinfo){
		boolean changed = false;
		if (SysState.userData!=null){
			changed = SysState.userData.saveSubscription(subinfo);
			if (changed) SaveState(con);
		}
		return changed;
	}

	/**
	 * Returns the live list, not a copy, so edits made by callers are persisted on the next
	 * SaveState.
	 */
	public static ArrayList<SubscriptionInfo> GetAllSubscription(){
		return (SysState.userData!=null?SysState.userData.user_subscription:null);
	}

	/**
	 * Uses the list's remove, so matching follows SubscriptionInfo's equals, and only the first
	 * match is removed.
	 */
	public static boolean RemoveSubscription(Context con, SubscriptionInfo subinfo){
		boolean changed = false;
		if (SysState.userData!=null){
			changed = SysState.userData.user_subscription.remove(subinfo);
			if (changed) SaveState(con);
		}
		return changed;
	}

	/**
	 * Same pattern as SaveSubscription: saves only when UserData reports the favorite list
	 * changed.
	 */
	public static boolean SaveCollect(Context con, String collectid){
		boolean changed = false;
		if (SysState.userData!=null){
			changed = SysState.userData.saveFavorite(collectid);
			if (changed) SaveState(con);
		}
		return changed;
	}
	
	public static ArrayList<String> GetAllCollect(){
		return (SysState.userData!=null?SysState.userData.user_favorite:null);
	}

	public static boolean RemoveCollect(Context con, String collectid){
		boolean changed = false;
		if (SysState.userData!=null){
			changed = SysState.userData.delFavorite(collectid);
			if (changed) SaveState(con);
		}
		return changed;
	}

	public static UserData GetUserData(Context con){
		return SysState.userData;
	}

	public static int GetOpenCount(){
		return openCount;
	}

	public static boolean isLogined() {
		return isLogined;
	}
	
	public static int getUserType(){
		return userType;
	}

	public static String getUerEmail() {
		return userEmail;
	}

	public static String getUserP() {
		return userP;
	}
	
	public static String getUserPhone() {
		return userPhone;
	}

	public static String getUserName() {
		return userName;
	}
	
	public static String getUserNickName(){
		return userNickName;
	}

	public static int getUserDealerLevel() {
		return userDealerLevel;
	}
	
	public static long getUserId(){
		return userId;
	}
	
	public static String getUserLogo(){
		return userLogo;
	}

	/**
	 * Every argument overwrites its field, nulls included, so nothing is kept from the previous
	 * login.
	 */
	public static void setLogined(Context con,String userEmail, String userP, String userName, String userPhone, int userDealerLevel, boolean logined,int userType,long userid,String userlogo,String nickname) {
		SysState.userEmail = userEmail;
		SysState.userP = userP;
		SysState.userName = userName;
		SysState.userPhone = userPhone;
		SysState.isLogined = logined;
		SysState.userDealerLevel = userDealerLevel;
		SysState.userType = userType;
		SysState.userLogo=userlogo;
		SysState.userId=userid;
		SysState.userNickName = nickname;
		SaveState(con);
	}
	
	public static ReferencePriceRequest getPriceRequest() {
		return priceRequest;
	}

	public static void setPriceRequest(Context con,ReferencePriceRequest priceRequest) {
		SysState.priceRequest = priceRequest;
		SaveState(con);
	}
	
	public static ArrayList<CarBrandInfo> getCarSearchHis() {
		return carSearchHistory;
	}

	/**
	 * Null is ignored, and the new list is not persisted until the next SaveState call.
	 */
	public static void setCarSearchHis(ArrayList<CarBrandInfo> his) {
		if (his!=null) SysState.carSearchHistory = his;
	}

}
