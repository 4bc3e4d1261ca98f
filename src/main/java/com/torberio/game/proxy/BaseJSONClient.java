/*
 * Specialises the HTTP client to JSON object responses: the body is decoded as UTF-8 and parsed
 * into a JSONObject. Subclasses still supply the URL, parameters, result extraction and messages.
 */
package com.torberio.game.proxy;

import android.content.Context;
import android.util.Log;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网络同步工具 基本类
 * 用于处理 JSON 格式的 返回信息
 */
public abstract class BaseJSONClient<ParamT, ResultT> extends BaseHttpClient<ParamT, ResultT, JSONObject> {

    private static final String ENCODING = "utf8";


    /**
     * Returns null when decoding or parsing fails, including for a top-level JSON array. The base
     * class reports that null as a parse failure.
     */
    @Override
    JSONObject parseResponse(byte[] content) {
        JSONObject result = null;
        try {
            String contentString = new String(content, ENCODING);
            result = new JSONObject(contentString);
        } catch (UnsupportedEncodingException e1) {
            Log.e("XM", "error when parse response to String");

        } catch (JSONException e) {
            Log.e("XM", "error when parse string to json");
        }
        return result;
    }

    public BaseJSONClient(Context context) {
        super(context);
    }
}
