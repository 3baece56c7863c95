/*
 * Adapts a private SharedPreferences file to IConfig. The constructor opens the file, and each get
 * falls back to the default it is given. Each put, remove or clear commits synchronously and
 * returns whether the write succeeded.
 */
package com.fenterix.mondayb2b.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * IConfig over a SharedPreferences file, opened by the constructor.
 */
public class SPUtil implements IConfig {
    private SharedPreferences sp;

    public SPUtil(Context context, String fileName) {
        open(context, fileName);
    }

    @Override
    public boolean open(Context context, String fileName) {
        // MODE_PRIVATE limits the file to this app.
        sp = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        return true;
    }

    @Override
    public boolean close() {
        // After close, every other method fails until open runs again, since they all go through
        // sp.
        sp = null;
        return true;
    }

    @Override
    public boolean putString(String key, String value) {
        // commit() blocks until the write finishes and reports its outcome; apply() would return
        // before that.
        return sp.edit().putString(key, value).commit();
    }

    @Override
    public boolean putInt(String key, int value) {
        return sp.edit().putInt(key, value).commit();
    }

    @Override
    public boolean putBoolean(String key, Boolean value) {
        return sp.edit().putBoolean(key, value).commit();
    }

    @Override
    public boolean remove(String key) {
        return sp.edit().remove(key).commit();
    }

    @Override
    public boolean clear() {
        return sp.edit().clear().commit();
    }

    @Override
    public String getString(String key, String defValue) {
        return sp.getString(key, defValue);
    }

    @Override
    public int getInt(String key, int defValue) {
        return sp.getInt(key, defValue);
    }

    @Override
    public boolean getBoolean(String key, Boolean defValue) {
        return sp.getBoolean(key, defValue);
    }
}
