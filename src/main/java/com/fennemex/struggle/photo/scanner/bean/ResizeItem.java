package com.fennemex.struggle.photo.scanner.bean;

/**
 * An enlargement choice: its label and the factor the photo's sides are multiplied by.
 */
public class ResizeItem {
    private String name;
    private float scale;
    private boolean selected;

    public ResizeItem(String name, float scale) {
        this.name = name;
        this.scale = scale;
    }

    public String getName() {
        return name;
    }

    public float getScale() {
        return scale;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
