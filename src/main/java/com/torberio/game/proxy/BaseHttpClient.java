/*
 * Runs a GET request off the main thread and hands the outcome to a DoAfter. fetchDataAndDo shows
 * a non-cancelable progress dialog. In the background it builds the query from getUrl and
 * collectParameters, downloads the body and converts it with parseResponse. Back on the UI thread
 * it dismisses the dialog, and getResult turns the response into either afterSuccess or a toast
 * plus afterFailed. The error and errorMsg fields are written in the background and read in
 * onPostExecute, so every call on one instance shares them.
 */
package com.torberio.game.proxy;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * 网络同步工具 基本类
 */
public abstract class BaseHttpClient<ParamT, ResultT, ResponseT> {

    /**
     * This charset name goes to URLEncoder.encode. An unsupported name would raise
     * UnsupportedEncodingException, an IOException that the download catch handles.
     */
    private static final String URL_ENCODING = "utf8";

    /**
     * The dialog and the toasts are built on this context.
     */
    private Context context;
    /**
     * Holds the exception from the last download failure; it stays null for parse failures.
     */
    private Exception error;
    private String errorMsg;

    public BaseHttpClient(Context context) {
        this.context = context;
    }

    /**
     * Shows a dialog and starts an AsyncTask, so it is meant to be called on the UI thread.
     */
    public void fetchDataAndDo(final ParamT param, final DoAfter<ResultT> doAfter) {
        final ProgressDialog loadingDialog = new ProgressDialog(context);
        loadingDialog.setCancelable(false);
        loadingDialog.setMessage(getLoadingMessage());
        loadingDialog.show();
        Log.d("XM", "start async task");

        // The string passed to execute is ignored; the background step uses the captured param
        // instead.
        new AsyncTask<String, Integer, ResponseT>() {

            @Override
            protected ResponseT doInBackground(String... arg0) {
                Map<String, String> paramsMap = collectParameters(param);
                byte[] content = getHttpResponseContent(getUrl(), paramsMap, doAfter);
                ResponseT response = null;
                // Null content means the download failed, and getHttpResponseContent has already
                // set errorMsg and error.
                if (content != null) {
                    response = parseResponse(content);
                    if (response == null) {

                        // On a parse failure only the message is set, so afterFailed receives a
                        // null exception.
                        errorMsg = "failed to parse response to:";
                        error = null;
                    }
                }
                return response;
            }

            @Override
            protected void onPostExecute(ResponseT response) {

                loadingDialog.dismiss();
                Log.d("XM", "json result " + response);
                // A null response covers both a download failure and a parse failure; errorMsg and
                // error say which one.
                if (response == null) {
                    Toast.makeText(context, getFailedMessage(), Toast.LENGTH_LONG).show();
                    doAfter.afterFailed(errorMsg, error);

                } else {
                    // A parsed response that getResult rejects with null is reported with a fixed
                    // message and no exception.
                    ResultT result = getResult(response);
                    if (result == null) {
                        Toast.makeText(context, getFailedMessage(), Toast.LENGTH_LONG).show();
                        doAfter.afterFailed("data is invalidate", null);
                    } else {
                        doAfter.afterSuccess(result);
                    }
                }

            }

        }.execute("");

    }

    /**
     * 发送 请求 返回 流
     */
    private byte[] getHttpResponseContent(String urlInterface, Map<String, String> params, DoAfter<ResultT> doAfter) {
        InputStream is = null;

        try {

            // Builds the query by hand: values are URL-encoded with null turned into empty, keys
            // are not encoded. For example, {a:"x y", b:null} gives url?a=x+y&b=&.
            StringBuffer urlBuilder = new StringBuffer(urlInterface);
            urlBuilder.append("?");
            for (Map.Entry<String, String> entry : params.entrySet()) {
                urlBuilder.append(entry.getKey());
                urlBuilder.append("=");
                String valueString = entry.getValue();
                if (valueString == null) {
                    valueString = "";
                }
                urlBuilder.append(URLEncoder.encode(valueString, URL_ENCODING));
                urlBuilder.append("&");
            }
            // last &
            urlBuilder.setLength(urlBuilder.length() - 1);
            Log.d("XM", urlBuilder.toString());

            URL url = new URL(urlBuilder.toString());
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            // A 10 s read timeout and a 15 s connect timeout surface as IOExceptions handled in
            // the catch below.
            conn.setReadTimeout(10000 /* milliseconds */);
            conn.setConnectTimeout(15000 /* milliseconds */);
            conn.setRequestMethod("GET");
            conn.setDoInput(true);
            // Starts the query
            Log.d("XM", "before connect");
            conn.connect();

            Log.d("XM", "after connect");
            // The status is only logged. HttpURLConnection.getInputStream throws for 4xx/5xx
            // codes, so those end in the catch.
            int response = conn.getResponseCode();
            Log.d("XM", "The response is: " + response);
            is = conn.getInputStream();

            urlBuilder.setLength(0);
            // Read the InputStream into a byte array
            ByteArrayOutputStream os = new ByteArrayOutputStream();

            byte[] buffer = new byte[1024];
            int len;
            // Copies the body in 1 KB chunks until read signals end of stream.
            while ((len = is.read(buffer)) > 0) {
                os.write(buffer, 0, len);
            }
            return os.toByteArray();
        } catch (IOException e) {
            Log.e("XM", "download error" + e, e);
            errorMsg = "error when download";
            error = e;
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e2) {
                    Log.e("XM", "input stream close error");
                }
            }
        }
        // Reached only after an IOException, with errorMsg and error already set.
        return null;

    }


    /**
     * 收集参数
     *
     * @param param
     * @return
     */
    abstract Map<String, String> collectParameters(ParamT param);

    /**
     * 得到 url
     *
     * @return
     */
    abstract String getUrl();

    /**
     * 将返回的数据流 转换为 ResponseT 的形式
     *
     * @param content
     * @return
     */
    abstract ResponseT parseResponse(byte[] content);

    /**
     * 将 ResponseT 的形式 转换为 ResultT 的形式
     *
     * @param response
     * @return
     */
    abstract ResultT getResult(ResponseT response);

    /**
     * 网络通讯出错的 提示信息
     *
     * @return
     */
    abstract String getFailedMessage();

    /**
     * 网路通讯中的提示信息
     *
     * @return
     */
    abstract String getLoadingMessage();
}
