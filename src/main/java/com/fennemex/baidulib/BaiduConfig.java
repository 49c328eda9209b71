/*
 * Holds the keys and endpoint addresses used by the body API calls: the two keys are exchanged at
 * the token endpoint, and the resulting token is sent to the segmentation endpoint.
 */
package com.fennemex.baidulib;

public class BaiduConfig {
    public static final String API_KEY = "YOUR_API_KEY";
    public static final String SECRET_KEY = "YOUR_SECRET_KEY";
    public static final String APP_KEY = "";
    public static final String BAIDU_URL_GET_ACCESS_TOKEN = "https://aip.baidubce.com/oauth/2.0/token";
    public static final String BAIDU_URL_GET_CUT_IMAGE = "https://aip.baidubce.com/rest/2.0/image-classify/v1/body_seg";

}
