/*
 * Wraps two Volley POST calls to the Baidu image API and reports their outcome through listener
 * callbacks. init exchanges the configured key pair for an access token and passes it to
 * BodyInitListener. imageCut takes that token, base64-encodes a local image, and hands the decoded
 * foreground to ImageCutListener as a Bitmap. Both methods return once the request is queued.
 * Failure code 1 means a network error or a missing file; code 2 means the reply was empty, could
 * not be parsed, or carried an error.
 */
package com.fennemex.baidulib.body;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.fennemex.baidulib.BaiduConfig;
import com.fennemex.baidulib.net.MyStringRequest;
import com.fennemex.baidulib.net.VolleyRequestQueueFactory;
import com.fennemex.baidulib.util.ImageUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class BaiduBodyApi {


    /**
     * 获取accessToken
     */
    public static void init(Context context, final BodyInitListener listener) {
        // Form fields for the client-credentials grant; the getParams override returns this map,
        // so Volley sends these fields as the form-encoded POST body.
        final Map<String, String> params = new HashMap<>();
        params.put("grant_type", "client_credentials");
        params.put("client_id", BaiduConfig.API_KEY);
        params.put("client_secret", BaiduConfig.SECRET_KEY);
        StringRequest request = new StringRequest(Request.Method.POST, BaiduConfig.BAIDU_URL_GET_ACCESS_TOKEN, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                if (!TextUtils.isEmpty(s)) {
                    try {
                        Gson gson = new Gson();
                        ResponseInfo info = gson.fromJson(s, ResponseInfo.class);
                        // A non-empty error field means the server refused the request, and its
                        // description is passed on with code 2.
                        if (TextUtils.isEmpty(info.getError())) {
                            if (listener != null) {
                                // A reply with no error but no token still counts as a failure, so
                                // initSuccess never receives an empty token.
                                if (!TextUtils.isEmpty(info.getAccess_token())) {
                                    listener.initSuccess(info.getAccess_token());
                                } else {
                                    listener.initFailed(2, "解析数据失败");
                                }
                            }
                        } else {
                            if (listener != null) {
                                listener.initFailed(2, info.getError_description());
                            }
                        }
                    } catch (Exception e) {
                        if (listener != null) {
                            listener.initFailed(2, "解析数据失败");
                        }
                    }
                } else {
                    if (listener != null) {
                        listener.initFailed(2, "获取数据异常");
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if (listener != null) {
                    // Volley errors such as timeouts may carry no message, so a fixed text is used
                    // in that case.
                    listener.initFailed(1, volleyError.getMessage() == null ? "获取数据失败" : volleyError.getMessage());
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                return params;
            }

        };
        // Sets a 20-second timeout (20 * 1000 ms), zero retries and a backoff multiplier of 1.0. A
        // slow server therefore fails once after 20 s instead of the POST being sent again.
        request.setRetryPolicy(new DefaultRetryPolicy(20 * 1000, 0, 1.0f));
        VolleyRequestQueueFactory.getInstance(context.getApplicationContext()).addToRequestQueue(request);

    }


    /**
     * 图形分割
     */
    public static void imageCut(Context context, String accessToken, String imagePath, final ImageCutListener listener) {
        // This check runs before any work: an empty path or a file not on disk fails at once with
        // code 1, and no request is sent.
        if (TextUtils.isEmpty(imagePath) || !new File(imagePath).exists()) {
            if (listener != null) {
                listener.cutFailed(1, "分析图像失败，图片不存在");
            }
            return;
        }
        final Map<String, String> params = new HashMap<>();
        // accessToken is expected to be the value that init passed to initSuccess; it is not
        // checked here.
        params.put("access_token", accessToken);
        // The encoded image is sent as a form field in the POST body, alongside the token and
        // type.
        String encode = ImageUtil.imageToBase64(imagePath);
        System.out.println("initBaidu cut encode=" + encode);
        params.put("image", encode);
        // Requests the foreground result, which is the only field CutResponseInfo maps.
        params.put("type", "foreground");

        final MyStringRequest request = new MyStringRequest(Request.Method.POST, BaiduConfig.BAIDU_URL_GET_CUT_IMAGE, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                if (!TextUtils.isEmpty(s)) {
                    System.out.println("initBaidu cut=" + s);
                    try {
                        Gson gson = new Gson();
                        CutResponseInfo info = gson.fromJson(s, CutResponseInfo.class);
                        if (listener != null) {
                            // Any exception thrown while parsing the reply or decoding the
                            // foreground is caught below and reported as code 2.
                            listener.cutSuccess(ImageUtil.base64ToBitmap(info.getForeground()));
                        }
                    } catch (Exception e) {
                        if (listener != null) {
                            listener.cutFailed(2, "解析图片失败");
                        }
                    }
                } else {
                    if (listener != null) {
                        listener.cutFailed(2, "解析图片异常");
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if (listener != null) {
                    listener.cutFailed(1, volleyError.getMessage() == null ? "获取数据失败" : volleyError.getMessage());
                }
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                return params;
            }
        };
        // Uses the same single-attempt, 20-second policy as init.
        request.setRetryPolicy(new DefaultRetryPolicy(20 * 1000, 0, 1.0f));

        VolleyRequestQueueFactory.getInstance(context.getApplicationContext()).addToRequestQueue(request);
    }

}
