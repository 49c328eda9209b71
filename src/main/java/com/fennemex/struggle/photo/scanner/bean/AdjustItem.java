package com.fennemex.struggle.photo.scanner.bean;

/**
 * One adjustment of the edit screen: type 1 brightness, 2 contrast, 3 saturation, 4 hue,
 * 5 exposure, 6 sharpness; progress is the bar value last set for it.
 */
public class AdjustItem {
    private String name;
    private int type;
    private int progress;

    public AdjustItem(String name, int type) {
        this.name = name;
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }
}
