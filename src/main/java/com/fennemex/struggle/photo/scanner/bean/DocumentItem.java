package com.fennemex.struggle.photo.scanner.bean;

/**
 * A photo size preset: kind (8 is the custom size), name, desp (the size shown, e.g. "295x413px")
 * and pixel width and height.
 */
public class DocumentItem {
    private int kind;
    private String name;
    private String desp;
    private int width;
    private int height;
    private boolean selected;

    public DocumentItem(int kind, String name, String desp, int width, int height) {
        this.kind = kind;
        this.name = name;
        this.desp = desp;
        this.width = width;
        this.height = height;
    }

    public int getKind() {
        return kind;
    }

    public String getName() {
        return name;
    }

    public String getDesp() {
        return desp;
    }

    public void setDesp(String desp) {
        this.desp = desp;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
