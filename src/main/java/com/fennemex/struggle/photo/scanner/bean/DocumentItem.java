package com.fennemex.struggle.photo.scanner.bean;

/**
 * A photo size preset: kind (8 is the custom size), name, path (the size shown, e.g. "295x413px")
 * and pixel width and height.
 */
public class DocumentItem {
    private int kind;
    private String name;
    private String path;
    private int width;
    private int height;
    private boolean selected;

    public DocumentItem(int kind, String name, String path, int width, int height) {
        this.kind = kind;
        this.name = name;
        this.path = path;
        this.width = width;
        this.height = height;
    }

    public int getKind() {
        return kind;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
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
