package com.fennemex.baidulib.body;

/**
 * The token endpoint's answer, filled by Gson: access_token on success, error and
 * error_description on failure.
 */
public class ResponseInfo {
    private String access_token;
    private String error;
    private String error_description;

    public String getAccess_token() {
        return access_token;
    }

    public String getError() {
        return error;
    }

    public String getError_description() {
        return error_description;
    }
}
