package com.fennemex.struggle.photo.scanner.imaging;

import android.graphics.Bitmap;

/**
 * Colour-key masking on plain bitmaps, with HSV on OpenCV's scales: hue 0-180, saturation and
 * value 0-255.
 */
public class ImageProcessor {

    /**
     * Returns a copy of source in which every pixel whose hue lies within hueTolerance of keyHue
     * (the hue circle wraps at 180) and whose saturation and value are at least minSaturation and
     * minValue is painted with color.
     */
    public static Bitmap applyMask(Bitmap source, int keyHue, int color, int hueTolerance, int minSaturation, int minValue) {
        int width = source.getWidth();
        int height = source.getHeight();
        int[] pixels = new int[width * height];
        source.getPixels(pixels, 0, width, 0, 0, width, height);
        for (int i = 0; i < pixels.length; i++) {
            int r = (pixels[i] >> 16) & 0xff, g = (pixels[i] >> 8) & 0xff, b = pixels[i] & 0xff;
            int max = Math.max(r, Math.max(g, b));
            int delta = max - Math.min(r, Math.min(g, b));
            float hue = 0;
            if (delta > 0) {
                if (max == r) {
                    hue = 60f * (g - b) / delta;
                } else if (max == g) {
                    hue = 120 + 60f * (b - r) / delta;
                } else {
                    hue = 240 + 60f * (r - g) / delta;
                }
                if (hue < 0) {
                    hue += 360;
                }
            }
            float distance = Math.abs(hue / 2 - keyHue) % 180;
            distance = Math.min(distance, 180 - distance);
            int saturation = max == 0 ? 0 : delta * 255 / max;
            if (distance <= hueTolerance && saturation >= minSaturation && max >= minValue) {
                pixels[i] = color;
            }
        }
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        result.setPixels(pixels, 0, width, 0, 0, width, height);
        return result;
    }
}
