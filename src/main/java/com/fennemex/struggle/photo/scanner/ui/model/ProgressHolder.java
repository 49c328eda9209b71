package com.fennemex.struggle.photo.scanner.ui.model;

/**
 * EventBus event; a value of 1 tells the document list that a record was saved.
 */
public class ProgressHolder {
    private final int value;

    public ProgressHolder(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
