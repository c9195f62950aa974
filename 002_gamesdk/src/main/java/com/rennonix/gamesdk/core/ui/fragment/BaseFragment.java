package com.rennonix.gamesdk.core.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.rennonix.gamesdk.core.R;
import com.rennonix.gamesdk.model.NativeTitleBarUpdateInfo;

/**
 * SDK page: an optional title bar fragment above the content that subclasses add in setFragmentContent.
 */
public class BaseFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.tt_sdk_fragment_base_default, container, false);
        Fragment titleBarFragment = getTitleBarFragment();
        if (titleBarFragment != null) {
            getChildFragmentManager().beginTransaction().replace(R.id.title_bar_container, titleBarFragment).commit();
        } else {
            root.findViewById(R.id.title_bar_container).setVisibility(View.GONE);
        }
        Context context = inflater.getContext();
        setFragmentContent(context, (ViewGroup) root.findViewById(R.id.content_container), titleBarFragment);
        afterSetFragmentContent(context, titleBarFragment);
        return root;
    }

    protected void setFragmentContent(Context context, ViewGroup container) {
    }

    protected void setFragmentContent(Context context, ViewGroup container, Fragment titleBarFragment) {
        setFragmentContent(context, container);
    }

    protected void afterSetFragmentContent(Context context, Fragment titleBarFragment) {
    }

    /** The title bar shown above the content, or null for none. */
    protected Fragment getTitleBarFragment() {
        return null;
    }

    /** Which title bar buttons this page shows. */
    public NativeTitleBarUpdateInfo getTitleBarConfig() {
        return new NativeTitleBarUpdateInfo();
    }

    /** Tag of this page's requests. */
    public Object getVolleyTag() {
        return this;
    }
}
