package com.fennemex.baidulib.net;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;

/**
 * One Volley queue for the whole app. When the system property {@link #BASE_URL_PROPERTY} holds a
 * base URL (e.g. http://127.0.0.1:8089), requests to the Baidu AI host go to that server instead.
 */
public class VolleyRequestQueueFactory {
    public static final String BASE_URL_PROPERTY = "baidu.base.url";
    private static final String BAIDU_HOST = "https://aip.baidubce.com";

    private static VolleyRequestQueueFactory instance;
    private final RequestQueue requestQueue;

    private VolleyRequestQueueFactory(Context context) {
        requestQueue = Volley.newRequestQueue(context, new HurlStack(new HurlStack.UrlRewriter() {
            @Override
            public String rewriteUrl(String originalUrl) {
                // Read on each request, so a server started after the queue is still reached.
                String baseUrl = System.getProperty(BASE_URL_PROPERTY);
                if (!TextUtils.isEmpty(baseUrl) && originalUrl.startsWith(BAIDU_HOST)) {
                    return baseUrl + originalUrl.substring(BAIDU_HOST.length());
                }
                return originalUrl;
            }
        }));
    }

    public static synchronized VolleyRequestQueueFactory getInstance(Context context) {
        if (instance == null) {
            instance = new VolleyRequestQueueFactory(context.getApplicationContext());
        }
        return instance;
    }

    public <T> void addToRequestQueue(Request<T> request) {
        requestQueue.add(request);
    }
}
