package com.fennemex.struggle.photo.scanner.config;

/**
 * Ad timing: an ad older than timeoutMillis is reloaded, and every retryCount-th tap shows an
 * interstitial.
 */
public class NetworkConfig {
    public static final long timeoutMillis = 30000;
    public static final int retryCount = 5;
}
