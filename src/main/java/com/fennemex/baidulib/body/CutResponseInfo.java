/*
 * Gson target for the segmentation reply; only the base64 foreground field is mapped, and Gson
 * ignores the other fields.
 */
package com.fennemex.baidulib.body;

public class CutResponseInfo {
    private String foreground;

    public String getForeground() {
        return foreground;
    }

    public void setForeground(String foreground) {
        this.foreground = foreground;
    }
}
