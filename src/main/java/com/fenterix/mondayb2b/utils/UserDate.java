package com.fenterix.mondayb2b.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Profile fields kept in the "user" preferences file. Every setter writes synchronously with
 * commit(). Missing strings read as "", and a missing area id reads as 0.
 */
public class UserDate {

	public static void setUserName(Context c, String username) {
		SharedPreferences preferences = c.getSharedPreferences("user",Context.MODE_PRIVATE);
		SharedPreferences.Editor toke_editor = preferences.edit();
		toke_editor.putString("username",username);
		toke_editor.commit();
	}

	public static String getUserName(Context c) {
		SharedPreferences preferences = c.getSharedPreferences("user",Context.MODE_PRIVATE);
		String username = preferences.getString("username","");
		return username ;
	}

	public static void setName(Context c, String name) {
		SharedPreferences preferences = c.getSharedPreferences("user",Context.MODE_PRIVATE);
		SharedPreferences.Editor toke_editor = preferences.edit();
		toke_editor.putString("name",name);
		toke_editor.commit();
	}

	public static String getName(Context c) {
		SharedPreferences preferences = c.getSharedPreferences("user",Context.MODE_PRIVATE);
		String username = preferences.getString("name","");
		return username ;
	}

	/**
	 * The key "Areaname" is case-sensitive and must match the one in getAreaName.
	 */
	public static void setAreaName(Context c, String Areaname) {
		SharedPreferences preferences = c.getSharedPreferences("user",Context.MODE_PRIVATE);
		SharedPreferences.Editor toke_editor = preferences.edit();
		toke_editor.putString("Areaname",Areaname);
		toke_editor.commit();
	}

	public static String getAreaName(Context c) {
		SharedPreferences preferences = c.getSharedPreferences("user",Context.MODE_PRIVATE);
		String username = preferences.getString("Areaname","");
		return username ;
	}

	/**
	 * Stored as an int, so it must be read with getInt under the same key.
	 */
	public static void setAreaID(Context c, int AreaID) {
		SharedPreferences preferences = c.getSharedPreferences("user",Context.MODE_PRIVATE);
		SharedPreferences.Editor toke_editor = preferences.edit();
		toke_editor.putInt("AreaID",AreaID);
		toke_editor.commit();
	}

	public static int getAreaID(Context c) {
		SharedPreferences preferences = c.getSharedPreferences("user",Context.MODE_PRIVATE);
		int username = preferences.getInt("AreaID",0);
		return username ;
	}

}
