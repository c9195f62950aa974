/*
 * The param passes its Activity as both the context and the launching Activity, through the
 * five-argument FragmentParam constructor, which sets flags to 0.
 */
package com.rennonix.gamesdk.outer.event;

import android.app.Activity;
import android.os.Bundle;

/**
 * 在新账号中心界面内切换 Fragment（类型 com.rennonix.gamesdk.event.start.fragment）。
 */
public class NewStartActivityEvent {

    public static class NewFragmentParam extends StartActivityEvent.FragmentParam {

        public NewFragmentParam(int requestCode, Activity activity, String fragmentName, Bundle bundle) {
            super(requestCode, activity, activity, fragmentName, bundle);
        }
    }
}
