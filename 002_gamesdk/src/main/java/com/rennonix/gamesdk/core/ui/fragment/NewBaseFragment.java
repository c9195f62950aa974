package com.rennonix.gamesdk.core.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Page of the new account centre: the subclass fills the whole page in setFragmentContent.
 */
public class NewBaseFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(inflater.getContext());
        setFragmentContent(inflater.getContext(), root);
        return root;
    }

    protected void setFragmentContent(Context context, ViewGroup container) {
    }
}
