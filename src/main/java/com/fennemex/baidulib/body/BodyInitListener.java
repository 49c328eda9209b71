/*
 * Receives the outcome of BaiduBodyApi.init: either the access token, or an error code with a
 * message.
 */
package com.fennemex.baidulib.body;

public interface BodyInitListener {
    void initSuccess(String accessToken);
    void initFailed(int code, String errorMsg);
}
