/*
 * Parses JSON through one shared Gson, taking a TypeToken so generic type arguments survive
 * erasure.
 */
package com.fenterix.mondayb2b.utils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

public class GsonUtils {
    private static final Gson gson = new Gson();

    public static <T> T fromJson(String json, TypeToken<T> type) {
        return gson.fromJson(json, type.getType());
    }
}
