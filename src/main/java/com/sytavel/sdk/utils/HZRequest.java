/*
 * Runs one HTTP call per invocation on a new background thread and hands the parsed JSON object to
 * the callback on the main thread. GET sends params as a query string, and other methods send them
 * as a JSON body. The HZDataManager token goes in the Authorization header, and an Authorization
 * header on a 200 reply replaces it. Any exception or non-200 code gives the callback null, so
 * callbacks must treat null as failure.
 */
package com.sytavel.sdk.utils;

import android.os.Handler;
import android.os.Looper;

import com.sytavel.sdk.manager.HZDataManager;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

import org.json.JSONObject;

public class HZRequest {

    public static void request(final String urlString, final String method, final Map<String, Object> params, final Callback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                BufferedReader reader = null;
                JSONObject jsonObject = null;
                try {
                    LogUtils.d(String.format("HTTP request %s", urlString));
                    // A null params map throws here, and the catch below turns that into a null
                    // response.
                    LogUtils.d(params.toString());

                    URL url = new URL(urlString);

                    if (method.equals("GET")) {
                        url = new URL(getGetUrl(urlString, params));
                    }

                    connection = (HttpURLConnection) url.openConnection();
                    // Connecting and reading are each limited to 30 seconds.
                    connection.setConnectTimeout(30 * 1000);
                    connection.setReadTimeout(30 * 1000);

                    connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
                    connection.setRequestProperty("Accept", "application/json");
                    String token = HZDataManager.getInstance().getToken();
                    if (token != null) {
                        connection.setRequestProperty("Authorization", token);
                    }

                    connection.setRequestMethod(method);
                    if (!method.equals("GET")) {
                        connection.setDoOutput(true);
                        DataOutputStream out = new DataOutputStream(connection.getOutputStream());
                        // getBytes uses the platform charset, which is UTF-8 on Android, matching
                        // the declared Content-Type.
                        out.write(new JSONObject(params).toString().getBytes());
                        out.flush();
                    }

                    int responseCode = connection.getResponseCode();
                    LogUtils.d(String.format("HTTP responseCode %d", responseCode));
                    // Only exactly 200 is parsed, so other success codes such as 201 also yield
                    // null.
                    if (responseCode == HttpURLConnection.HTTP_OK) {
                        String jwt = connection.getHeaderField("Authorization");
                        if (jwt != null) {
                            HZDataManager.getInstance().setToken(jwt);
                        }

                        reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));

                        StringBuilder res = new StringBuilder();
                        String line;
                        // readLine strips line breaks before the lines are joined, which is
                        // harmless for JSON whitespace between tokens.
                        while ((line = reader.readLine()) != null) {
                            res.append(line);
                        }
                        // A body that is empty or is not a JSON object throws here and is reported
                        // to the callback as null.
                        jsonObject = new JSONObject(res.toString());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (reader != null) {
                        try {
                            reader.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    if (connection != null) {
                        connection.disconnect();
                    }

                    // Placed in finally so the callback is posted exactly once on every path,
                    // including failures.
                    final JSONObject finalJsonObject = jsonObject;
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            // Exceptions thrown by the callback are caught here so they do not
                            // crash the main thread.
                            try {
                                callback.onResponse(finalJsonObject);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            }
        }).start();
    }


    private static String getGetUrl(String urlString, Map<String, Object> params) throws IOException {

        StringBuilder url = new StringBuilder(urlString);

        boolean firstParam = true;
        for (String key : params.keySet()) {
            if (firstParam) {
                firstParam = false;
                url.append("?");
            } else {
                url.append("&");
            }
            url.append(URLEncoder.encode(key, "UTF-8")).append("=").append(URLEncoder.encode(String.valueOf(params.get(key)), "UTF-8"));
        }
        return url.toString();
    }


    public static interface Callback {
        void onResponse(JSONObject response) throws Exception;
    }

}
