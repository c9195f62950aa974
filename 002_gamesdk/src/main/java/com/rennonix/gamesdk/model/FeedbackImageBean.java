package com.rennonix.gamesdk.model;

/**
 * An item of the feedback image grid: a picked image file or the "add" button.
 */
public class FeedbackImageBean {

    private String path;
    private boolean addImageButton;

    public FeedbackImageBean(boolean isAddButton) {
        this.addImageButton = isAddButton;
    }

    public FeedbackImageBean(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public boolean isAddImageButton() {
        return addImageButton;
    }
}
