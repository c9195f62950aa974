package com.rennonix.gamesdk.model;

/**
 * Which buttons a page shows in the native title bar.
 */
public class NativeTitleBarUpdateInfo {

    public boolean showBackButton;
    public boolean showCloseButton;
    public boolean showRefreshButton;
}
