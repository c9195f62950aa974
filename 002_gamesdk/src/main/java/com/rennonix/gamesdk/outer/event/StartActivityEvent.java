/*
 * A single immutable param describes a Fragment to open: request code, context, Intent flags,
 * optional Activity, class name and Bundle. Both shorter constructors chain to the six-argument
 * one, so every field is assigned in one place.
 */
package com.rennonix.gamesdk.outer.event;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

/**
 * 打开承载 Fragment 的界面（类型 com.rennonix.gamesdk.event.start.activity）。
 */
public class StartActivityEvent {

    /**
     * 要打开的 Fragment：类名 fragmentName，参数 bundle；activity 为发起界面（可为空）。
     */
    public static class FragmentParam extends BaseEventParam {
        private final int requestCode;
        private final Context context;
        private final int flags;
        private final Activity activity;
        private final String fragmentName;
        private final Bundle bundle;

        public FragmentParam(int requestCode, Context context, String fragmentName, Bundle bundle) {
            // The four-argument form: flags 0 and a null Activity, so getActivity returns null.
            this(requestCode, context, 0, null, fragmentName, bundle);
        }

        public FragmentParam(int requestCode, Context context, Activity activity, String fragmentName, Bundle bundle) {
            // The five-argument form: flags 0 with the Activity given. NewFragmentParam uses this
            // form, passing one object as both context and Activity.
            this(requestCode, context, 0, activity, fragmentName, bundle);
        }

        /**
         * The full form. The flags are meant for the launching Intent, and 0 adds none. The
         * request code and fragment name are kept without any check.
         */
        public FragmentParam(int requestCode, Context context, int flags, Activity activity, String fragmentName, Bundle bundle) {
            this.requestCode = requestCode;
            this.context = context;
            this.flags = flags;
            this.activity = activity;
            this.fragmentName = fragmentName;
            this.bundle = bundle;
        }

        public int getRequestCode() {
            return requestCode;
        }

        public Context getContext() {
            return context;
        }

        /** 附加给启动 Intent 的 flags */
        public int getFlags() {
            return flags;
        }

        public Activity getActivity() {
            return activity;
        }

        public String getFragmentName() {
            return fragmentName;
        }

        public Bundle getBundle() {
            return bundle;
        }
    }
}
