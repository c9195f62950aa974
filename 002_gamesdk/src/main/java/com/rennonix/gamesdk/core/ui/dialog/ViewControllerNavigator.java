package com.rennonix.gamesdk.core.ui.dialog;

import java.util.LinkedList;

/**
 * Stack of the view controllers on screen; the top one is the visible one.
 */
public class ViewControllerNavigator {
    private static ViewControllerNavigator instance;
    private final LinkedList<BaseViewController> stack = new LinkedList<>();

    public static synchronized ViewControllerNavigator getInstance() {
        if (instance == null) {
            instance = new ViewControllerNavigator();
        }
        return instance;
    }

    void shown(BaseViewController controller) {
        if (!stack.isEmpty()) {
            stack.peek().onHide();
        }
        stack.push(controller);
        controller.onShow();
    }

    void gone(BaseViewController controller) {
        if (stack.remove(controller)) {
            controller.onDismiss();
            if (!stack.isEmpty()) {
                stack.peek().onShow();
            }
        }
    }

    /**
     * Closes the top view controller, if any.
     */
    public void close() {
        if (!stack.isEmpty()) {
            stack.peek().close();
        }
    }
}
