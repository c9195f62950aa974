/*
 * Opens and drives a host activity for the SDK's fragment pages in response to dispatcher events.
 * register() subscribes once to two start events. The first always launches a new
 * ContainerActivity. The second swaps the fragment in place when the sender is already a
 * ContainerActivity, and launches a new one otherwise. The fragment class name and its argument
 * Bundle travel as intent extras and become a fragment in onCreate. Each live activity also
 * listens for finish_activity and drops its listeners in onDestroy.
 */
package com.rennonix.gamesdk.core.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.rennonix.gamesdk.core.R;
import com.rennonix.gamesdk.outer.event.EventDispatcherAgent;
import com.rennonix.gamesdk.outer.event.IEventListener;
import com.rennonix.gamesdk.outer.event.NewStartActivityEvent;
import com.rennonix.gamesdk.outer.event.StartActivityEvent;

/**
 * Hosts the SDK's fragment screens: start.activity opens one here, start.fragment swaps it,
 * finish_activity closes it.
 */
public class ContainerActivity extends FragmentActivity {

    /**
     * Intent extra keys shared by start() and onCreate(); changing one side alone leaves onCreate
     * reading null.
     */
    private static final String EXTRA_FRAGMENT = "com.rennonix.gamesdk.extra.fragment";
    private static final String EXTRA_ARGS = "com.rennonix.gamesdk.extra.args";
    /**
     * Only read and written inside the synchronized register(), so a second call returns at once
     * instead of adding duplicate listeners.
     */
    private static boolean registered;

    /** Starts listening for the screen events; called once when the SDK starts. */
    public static synchronized void register() {
        if (registered) {
            return;
        }
        registered = true;
        EventDispatcherAgent.defaultAgent().addEventListener(ContainerActivity.class, "com.rennonix.gamesdk.event.start.activity",
                new IEventListener<StartActivityEvent.FragmentParam>() {
                    @Override
                    public void onEvent(String event, StartActivityEvent.FragmentParam p) {
                        // Prefers the parameter's activity so the new screen joins its task; with
                        // only a context, start() adds FLAG_ACTIVITY_NEW_TASK. The caller's flags
                        // are added unchanged.
                        start(p.getActivity() != null ? p.getActivity() : p.getContext(), p.getFragmentName(), p.getBundle(), p.getFlags());
                    }
                });
        EventDispatcherAgent.defaultAgent().addEventListener(ContainerActivity.class, "com.rennonix.gamesdk.event.start.fragment",
                new IEventListener<NewStartActivityEvent.NewFragmentParam>() {
                    @Override
                    public void onEvent(String event, NewStartActivityEvent.NewFragmentParam p) {
                        // Inside a ContainerActivity the page is replaced in place, keeping one
                        // activity; from any other activity a new one is started with no extra
                        // flags.
                        if (p.getActivity() instanceof ContainerActivity) {
                            ((ContainerActivity) p.getActivity()).show(p.getFragmentName(), p.getBundle());
                        } else {
                            start(p.getActivity(), p.getFragmentName(), p.getBundle(), 0);
                        }
                    }
                });
    }

    private static void start(Context context, String fragmentName, Bundle args, int flags) {
        Intent intent = new Intent(context, ContainerActivity.class)
                .putExtra(EXTRA_FRAGMENT, fragmentName).putExtra(EXTRA_ARGS, args).addFlags(flags);
        // Android requires FLAG_ACTIVITY_NEW_TASK when a non-Activity context starts an activity;
        // an Activity context keeps the caller's task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tt_sdk_activity_fragment);
        // Registered with this instance as source so onDestroy can remove exactly this activity's
        // listeners.
        EventDispatcherAgent.defaultAgent().addEventListener(this, "finish_activity", new IEventListener<Object>() {
            @Override
            public void onEvent(String event, Object param) {
                finish();
            }
        });
        // After a recreation the fragment manager restores the previous fragment itself; showing
        // again would replace it with a fresh instance built from the original intent.
        if (savedInstanceState == null) {
            show(getIntent().getStringExtra(EXTRA_FRAGMENT), getIntent().getBundleExtra(EXTRA_ARGS));
        }
    }

    /**
     * fragmentName must be a full Fragment class name with a public no-argument constructor, since
     * Fragment.instantiate builds it by reflection; args become its arguments and the new fragment
     * replaces whatever is in the container.
     */
    private void show(String fragmentName, Bundle args) {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_content, Fragment.instantiate(this, fragmentName, args)).commit();
    }

    @Override
    protected void onDestroy() {
        // Unhooks finish_activity so the dispatcher no longer holds this finished activity.
        EventDispatcherAgent.defaultAgent().removeEventListenersBySource(this);
        super.onDestroy();
    }
}
