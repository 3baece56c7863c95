/*
 * Holds global area and location defaults, preference key names and a phone-number pattern, and
 * manages the login token. All preference access here goes through the private file whose name is
 * in data. The token stored by saveToken is the one getInfoToken returns, and getIsLogin treats
 * any non-empty token as logged in. intoLogin wipes that whole file and then opens the login
 * screen.
 */
package com.fenterix.mondayb2b.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.text.TextUtils;

import com.fenterix.mondayb2b.ui.Activities.LoginActivity;

public class UserInfoUtil {

	//经纬度信息
	public static int AREA_CODE = 1;
	public static String AREA_CODE_NAME = "苏州吴中区";
	/**
	 * Both coordinates start at 0, and nothing in this class updates them.
	 */
	public static double mLatitude = 0;
	public static double mLongitude = 0;

	/**
	 * Computed once, when the class is loaded, from the external storage root.
	 */
	public static final String PIC_SAVE_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/nzpc/";
	
	public static final String phone="phone";
	public static final String token="token";
	public static final String reflush_token="reflush_token";
	/**
	 * This value is the name of the preferences file, not a key inside it.
	 */
	public static final String data="nongzhi.shareperenect";

	public static final int TOKEN_OUT_TIME_ERROR = 10002;
	public static final int TOKEN_OUT_TIME = 10003;

	/**
	 * Each branch is a 1, then one digit from 3 to 9, then nine more digits, so a matching number
	 * is 11 digits long. The pattern has no anchors, so it covers the whole input only when used
	 * with matches().
	 */
	public static final String PHONE_REGEX = "13\\d{9}|14\\d{9}|15\\d{9}|18\\d{9}|17\\d{9}|19\\d{9}|16\\d{9}";

	/**
	 * 保存token
	 *
	 * @param mContext
	 * @param mytoken
	 */
	public static void saveToken(Context mContext, String mytoken) {
		SharedPreferences pref = mContext.getSharedPreferences(data, mContext.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString(token, mytoken);
		editor.commit();
	}

	public static void saveReflushToken(Context mContext, String refreshToken) {
		SharedPreferences pref = mContext.getSharedPreferences(data, mContext.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		// Stored under the reflush_token key; no method in this class reads it back.
		editor.putString(reflush_token, refreshToken);
		editor.commit();
	}

	/**
	 * 获取token
	 *
	 * @param myContext
	 * @return
	 */
	public static String getInfoToken(Context myContext) {
		SharedPreferences pref = myContext.getSharedPreferences(data, Context.MODE_PRIVATE);
		// Returns "" when no token is saved, and callers that build URLs append that empty value
		// as is.
		return pref.getString(token, "");
	}

	/**
	 * 获取用户手机号
	 *
	 * @param myContext
	 * @return
	 */
	public static String getInfoPhone(Context myContext) {
		SharedPreferences pref = myContext.getSharedPreferences(data,Context.MODE_PRIVATE);
		// No method in this class writes the phone key, so this returns "" unless something else
		// stores it.
		return pref.getString(phone, "");
	}

	/**
	 * 判断是否登录
	 *
	 * @return
	 */
	public static boolean getIsLogin(Context myContext) {
		String token = getInfoToken(myContext);
		// TextUtils.isEmpty is true for both null and "", so any other value counts as logged in,
		// without checking whether the token has expired.
		if (TextUtils.isEmpty(token)) {
			return false;
		}
		return true;
	}
	/**
	 * 强制转入登录：清除保存的数据并打开登录页
	 *
	 * @param context
	 */
	public static void intoLogin(final Activity context) {
		SharedPreferences pref = context.getSharedPreferences(data, context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		// clear removes every key in the file, including the phone and refresh token, not just the
		// access token.
		editor.clear();
		editor.commit();
		Intent intent = new Intent(context, LoginActivity.class);
		// With FLAG_ACTIVITY_CLEAR_TOP, if a LoginActivity is already in the task, the activities
		// above it are finished. The calling activity is not finished by this method.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		context.startActivity(intent);
	}

}
