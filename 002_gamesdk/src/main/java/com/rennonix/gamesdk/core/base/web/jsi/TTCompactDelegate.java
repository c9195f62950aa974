package com.rennonix.gamesdk.core.base.web.jsi;

/**
 * The page or dialog that hosts the TTJSBridge JS bridge.
 */
public interface TTCompactDelegate {

    /** Closes the page. */
    void finish();
}
