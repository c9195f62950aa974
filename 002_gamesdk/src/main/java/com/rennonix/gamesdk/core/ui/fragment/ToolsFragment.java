/*
 * Tools page built from a layout with help, game circle and close views. A click on close finishes
 * the host activity. The other two send a broadcast event asking for the help or the game circle
 * fragment to be opened.
 */
package com.rennonix.gamesdk.core.ui.fragment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.rennonix.gamesdk.core.R;
import com.rennonix.gamesdk.outer.event.EventDispatcherAgent;
import com.rennonix.gamesdk.outer.event.NewStartActivityEvent;

/**
 * Tools page (back target of help and game circle): opens help or the game circle.
 */
public class ToolsFragment extends NewBaseFragment implements View.OnClickListener {

    @Override
    protected void setFragmentContent(Context context, ViewGroup container) {
        // Inflated unattached, so it takes the container's layout params, then added to the
        // container once by hand.
        View rootView = LayoutInflater.from(context).inflate(R.layout.tt_sdk_tools_fragment, container, false);
        container.addView(rootView);
        rootView.findViewById(R.id.view_tools_help).setOnClickListener(this);
        rootView.findViewById(R.id.view_tools_youxiquan).setOnClickListener(this);
        rootView.findViewById(R.id.img_close).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.img_close) {
            getActivity().finish();
            return;
        }
        // Any view but help here is the game circle view, the only other one listened to.
        String page = v.getId() == R.id.view_tools_help ? HelpFragment.class.getName() : NewGameCircleFragment.class.getName();
        EventDispatcherAgent.defaultAgent().broadcast("com.rennonix.gamesdk.event.start.fragment",
                new NewStartActivityEvent.NewFragmentParam(0, getActivity(), page, null));
    }
}
