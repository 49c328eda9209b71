package com.fennemex.struggle.photo.scanner.config;

/**
 * Ad timing: an ad older than adReloadMillis is reloaded, and every adTapInterval-th tap shows an
 * interstitial.
 */
public class NetworkConfig {
    public static final long adReloadMillis = 30000;
    public static final int adTapInterval = 5;
}
