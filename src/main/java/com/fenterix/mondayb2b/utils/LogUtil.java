/*
 * Sends debug messages to logcat under one fixed tag.
 */
package com.fenterix.mondayb2b.utils;

import android.util.Log;

public class LogUtil {
    private static final String TAG = "mondayb2b";

    public static void printJ(String msg) {
        Log.d(TAG, msg);
    }
}
