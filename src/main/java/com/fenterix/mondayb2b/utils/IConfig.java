/*
 * Contract for a named key-value store that is opened with a context and file name. Writes and
 * removals report success as a boolean, and reads fall back to the given default.
 */
package com.fenterix.mondayb2b.utils;

import android.content.Context;

public interface IConfig {
	boolean open(Context context, String fileName);

	boolean close();

	boolean putString(String key, String value);

	boolean putInt(String key, int value);

	boolean putBoolean(String key, Boolean value);
	
	boolean remove(String key);

	boolean clear();

	String getString(String key, String defValue);

	int getInt(String key, int defValue);

	boolean getBoolean(String key, Boolean defValue);
}
