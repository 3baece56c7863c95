/*
 * Callback for the OkHttp utility library that reads the whole response body as text, logs it with
 * spaces and newlines removed, and turns it into T through GsonUtils using the TypeToken given at
 * construction.
 */
package com.fenterix.mondayb2b.interfaces;

import android.util.Log;

import com.google.gson.reflect.TypeToken;
import com.fenterix.mondayb2b.utils.GsonUtils;
import com.zhy.http.okhttp.callback.Callback;

import okhttp3.Response;

public abstract class ObjectCallBack<T> extends Callback<T> {
    private TypeToken<T> type;
    public ObjectCallBack(TypeToken<T> type){
         this.type =type;
    }
    @Override
    public T parseNetworkResponse(Response response, int id) throws Exception {
        // An OkHttp body can be read only once, so the text is kept for both logging and parsing.
        String string = response.body().string();
        T parseJson=null;
        if (string!=null){
            Log.d("parseNetworkResponse","response="+string.replaceAll(" ", "").replaceAll("\n", ""));
            parseJson = GsonUtils.fromJson(string, type);
        }
        return parseJson;
    }
}
