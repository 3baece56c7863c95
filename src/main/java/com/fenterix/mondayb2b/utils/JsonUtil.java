/*
 * Wraps one shared Gson instance that turns maps and objects into JSON strings and turns JSON back
 * into an object of a given class.
 */
package com.fenterix.mondayb2b.utils;

import com.google.gson.Gson;

import java.util.Map;

public class JsonUtil {
	private static Gson gson;
	private static JsonUtil jsonUtil = null;
	private Map<String, Object> map;
	
	private JsonUtil(){
		gson = new Gson();
	}
	/**
	 * The static helpers use gson, which only this private constructor creates, so getInstance
	 * must run once before any of them.
	 */
	public static synchronized JsonUtil getInstance() {
		if (jsonUtil == null) {
			jsonUtil = new JsonUtil();
		}
		return jsonUtil;
	}
	
	public static String mapJsonString(Map map){
		return gson.toJson(map);
	}
	public static String objJsonString(Object obj) {
		return gson.toJson(obj);
	}
	
	public static Object jsonObj(String jsonString, Class clzz){
		return gson.fromJson(jsonString, clzz);
	}
	
	/**
	 * Does the same as jsonObj but declares Exception.
	 */
	public static Object jsonObjWithEx(String jsonString, Class clzz) throws Exception{
		return gson.fromJson(jsonString, clzz);
	}
}
