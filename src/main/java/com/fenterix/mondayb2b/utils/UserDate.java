/*
 * Saves and reads the user's username, name, area name and area id in the private shared
 * preferences file "user". Each setter opens the file, writes one key and commits it
 * synchronously. Each getter returns an empty string, or 0 for the area id, when the key has never
 * been written.
 */
package com.fenterix.mondayb2b.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class UserDate {

	public static void setUserName(Context c, String username) {
		SharedPreferences preferences = c.getSharedPreferences("user",Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("username",username);
		// commit writes to disk before returning, and its success result is ignored here.
		editor.commit();
	}

	public static String getUserName(Context c) {
		SharedPreferences preferences = c.getSharedPreferences("user",Context.MODE_PRIVATE);
		// Returns "" both when no username was saved and when an empty one was.
		return preferences.getString("username","");
	}

	public static void setName(Context c, String name) {
		SharedPreferences preferences = c.getSharedPreferences("user",Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("name",name);
		editor.commit();
	}

	public static String getName(Context c) {
		SharedPreferences preferences = c.getSharedPreferences("user",Context.MODE_PRIVATE);
		return preferences.getString("name","");
	}

	public static void setAreaName(Context c, String Areaname) {
		SharedPreferences preferences = c.getSharedPreferences("user",Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		// Keys are case-sensitive, so setter and getter must use exactly "Areaname", and exactly
		// "AreaID" below.
		editor.putString("Areaname",Areaname);
		editor.commit();
	}

	public static String getAreaName(Context c) {
		SharedPreferences preferences = c.getSharedPreferences("user",Context.MODE_PRIVATE);
		return preferences.getString("Areaname","");
	}

	public static void setAreaID(Context c, int AreaID) {
		SharedPreferences preferences = c.getSharedPreferences("user",Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putInt("AreaID",AreaID);
		editor.commit();
	}

	public static int getAreaID(Context c) {
		SharedPreferences preferences = c.getSharedPreferences("user",Context.MODE_PRIVATE);
		// A missing AreaID reads as 0, which cannot be told apart from a stored 0.
		return preferences.getInt("AreaID",0);
	}

}
