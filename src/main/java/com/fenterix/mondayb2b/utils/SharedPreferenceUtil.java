package com.fenterix.mondayb2b.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.fenterix.mondayb2b.models.SearchHistory;
import com.google.gson.Gson;

import java.util.List;

public class SharedPreferenceUtil {
    /**
     * The file SearchActivity clears with its "clear all" row.
     */
    private static final String SEARCH_HISTORY_FILE = "search_customer_hostiry";
    private static final String KEY_LIST = "list";

    /**
     * Stores the search history as a JSON array of {"name": ...} under the key "list".
     */
    public static void saveList(Context context, List<SearchHistory> list) {
        SharedPreferences sp = context.getSharedPreferences(SEARCH_HISTORY_FILE, Context.MODE_PRIVATE);
        sp.edit().putString(KEY_LIST, new Gson().toJson(list)).commit();
    }
}
