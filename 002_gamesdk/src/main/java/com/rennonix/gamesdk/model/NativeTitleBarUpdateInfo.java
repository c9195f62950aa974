package com.rennonix.gamesdk.model;

/**
 * Which buttons a page shows in the native title bar.
 */
public class NativeTitleBarUpdateInfo {

    /** Shown unless a page turns them off (Account and Message pages only turn off refresh). */
    public boolean showBackButton = true;
    public boolean showCloseButton = true;
    public boolean showRefreshButton = true;
}
