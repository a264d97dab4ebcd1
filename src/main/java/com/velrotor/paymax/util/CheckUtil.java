/*
 * Asks a remote server whether this app's package may use the plugin and records the answer in the
 * static fields enable and msg. A check builds a GET URL from the package name, a worker thread
 * fetches and parses the JSON body with fastjson, and a Handler carries the parsed object back to
 * the thread that started the check. There the response is applied before the listener gets the
 * current values.
 */
package com.velrotor.paymax.util;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

public class CheckUtil {
    private static CheckUtil instance;

    /**
     * Process-wide flags read by the payment module; msg is only rewritten by checkVelrotor.
     */
    public static boolean enable = false;
    public static String msg = "";

    private CheckUtil() {
    }

    /**
     * Lazily creates the single instance; the second null test under the class lock stops two
     * racing threads from both constructing one.
     */
    public static CheckUtil getInstance() {
        if(instance == null) {
            synchronized (CheckUtil.class) {
                if(instance == null) {
                    instance = new CheckUtil();
                }
            }
        }
        return instance;
    }

    /**
     * Returns at once; the result arrives later through listener.
     */
    public void check(final Context context, OnResultListener listener) {
        checkYam(context, listener, "PLUGIN_KEY_PLACEHOLDER");
    }

    private void checkYam(final Context context, OnResultListener listener, String key) {
        // The server base comes from the paymax.check.server system property or the built-in
        // default; a package com.demo.app yields ...?name=com.demo.app&key= followed by the key.
        final String req_url = System.getProperty("paymax.check.server", "http://203.0.113.10:8888") + "/tb/plugin/get-or-insert?name=" +context.getPackageName() + "&key=" + key;

        // The no-argument Handler binds to the looper of the thread calling checkYam, so the reply
        // is applied there, not on the worker.
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                JSONObject obj = (JSONObject) msg.obj;
                if (obj != null) {
                    // Only code 0 with a data.state field changes enable:
                    // {"code":0,"data":{"state":false}} disables, while a non-zero code, missing
                    // state or failed request leaves enable as it was.
                    if (obj.containsKey("code") && obj.getIntValue("code") == 0) {
                        if (obj.containsKey("data")) {
                            JSONObject data = obj.getJSONObject("data");
                            if (data != null && data.containsKey("state")) {
                                enable = data.getBooleanValue("state");
                            }
                        }
                    }
                }
                // The listener is told on every reply, success or not; msg is passed through
                // unchanged by this check.
                if (listener != null) {
                    listener.onResult(enable, CheckUtil.msg);
                }
            }
        };
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection httpConn = null;
                BufferedReader reader = null;
                JSONObject result = null;
                try {
                    URL url = new URL(req_url);
                    httpConn = (HttpURLConnection) url.openConnection();
                    httpConn.setRequestMethod("GET");
                    // 设置连接超时和读取超时时间
                    httpConn.setConnectTimeout(10000);
                    // Both limits are 10 seconds; a timeout throws, is caught below and leaves
                    // result null.
                    httpConn.setReadTimeout(10000);
                    InputStream inputStream = httpConn.getInputStream();
                    reader = new BufferedReader(new InputStreamReader(inputStream));
                    StringBuilder stringBuilder = new StringBuilder();
                    String line;
                    // readLine drops line breaks, so a multi-line JSON body is joined into one
                    // string before parsing.
                    while ((line = reader.readLine()) != null) {
                        stringBuilder.append(line);
                    }
                    String response = stringBuilder.toString();
                    result = JSON.parseObject(response);
                } catch (Exception e) {
                    // Any failure, such as an HTTP error status or an unparsable body, is only
                    // logged and result stays null.
                    e.printStackTrace();
                } finally {
                    try {
                        if (reader != null){
                            reader.close();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (httpConn != null) {
                        httpConn.disconnect();
                    }
                }
                // Posting follows cleanup even on failure, so the listener still fires, with a
                // null obj.
                Message msg = Message.obtain();
                msg.obj = result;
                handler.sendMessage(msg);
            }
        }).start();
    }

    public void checkVelrotor(final Context context, OnResultListener listener, final String plugInStoreId) {
        // Queries a registry over HTTPS with the package name as nameSpace and the given store id.
        final String req_url = "https://registry.example/api/Reg/CheckReg?platForm=1&nameSpace=" +context.getPackageName() + "&plugInStoreId=" + plugInStoreId;

        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                JSONObject obj = (JSONObject) msg.obj;
                if (obj != null) {
                    if (obj.containsKey("Type")) {
                        // Type 200 enables the plugin and any other Type disables it; without
                        // Type, enable keeps its value.
                        CheckUtil.enable = obj.getIntValue("Type") == 200;
                    }
                    // Content is copied whenever a body parsed, even without Type; fastjson
                    // returns null for a missing key, which then replaces msg.
                    CheckUtil.msg = obj.getString("Content");
                }
                if (listener != null) {
                    listener.onResult(enable, CheckUtil.msg);
                }
            }
        };
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpsURLConnection httpConn = null;
                BufferedReader reader = null;
                JSONObject result = null;
                try {
                    URL url = new URL(req_url);
                    httpConn = (HttpsURLConnection) url.openConnection();
                    httpConn.setRequestMethod("GET");
                    // 设置连接超时和读取超时时间
                    httpConn.setConnectTimeout(10000);
                    httpConn.setReadTimeout(10000);
                    InputStream inputStream = httpConn.getInputStream();
                    reader = new BufferedReader(new InputStreamReader(inputStream));
                    StringBuilder stringBuilder = new StringBuilder();
                    String line;
                    while ((line = reader.readLine()) != null) {
                        stringBuilder.append(line);
                    }
                    String response = stringBuilder.toString();
                    result = JSON.parseObject(response);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    try {
                        if (reader != null){
                            reader.close();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (httpConn != null) {
                        httpConn.disconnect();
                    }
                }
                Message msg = Message.obtain();
                msg.obj = result;
                handler.sendMessage(msg);
            }
        }).start();
    }

    public interface OnResultListener {
        void onResult(boolean enable, String msg);
    }
}
