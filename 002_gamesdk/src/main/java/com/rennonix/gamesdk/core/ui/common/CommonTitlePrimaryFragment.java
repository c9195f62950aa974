/*
 * Builds the title bar view for an SDK page from its arguments: the title text, a style that picks
 * between two layouts, and a flag for web back navigation. While its view exists it listens for
 * the title-content event and rewrites the title. It reads back and close visibility from a parent
 * BaseFragment. Close finishes the hosting activity. Back either steps the parent WebViewFragment
 * back or falls through to the activity's back handling.
 */
package com.rennonix.gamesdk.core.ui.common;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rennonix.gamesdk.core.R;
import com.rennonix.gamesdk.core.storage.events.NativeTitleBarTitleContentEvent;
import com.rennonix.gamesdk.core.ui.fragment.BaseFragment;
import com.rennonix.gamesdk.core.ui.fragment.WebViewFragment;
import com.rennonix.gamesdk.model.NativeTitleBarUpdateInfo;
import com.rennonix.gamesdk.outer.event.EventDispatcherAgent;
import com.rennonix.gamesdk.outer.event.IEventListener;

/**
 * Title bar of an SDK page: back, title (nativetitlebartitlecontent sets it), close. Style 1 is the dialog look.
 */
public class CommonTitlePrimaryFragment extends Fragment implements View.OnClickListener {

    private static final String KEY_TITLE = "title";
    private static final String KEY_STYLE = "style";
    private static final String KEY_WEB_BACK = "webViewIsBack";

    /**
     * Style 0 selects the ordinary layout.
     */
    public static CommonTitlePrimaryFragment newInstance(String title) {
        return newInstance(title, 0);
    }

    public static CommonTitlePrimaryFragment newInstance(String title, int style) {
        CommonTitlePrimaryFragment fragment = new CommonTitlePrimaryFragment();
        Bundle args = new Bundle();
        args.putString(KEY_TITLE, title);
        args.putInt(KEY_STYLE, style);
        fragment.setArguments(args);
        return fragment;
    }

    /** If true, back first goes back inside the page's WebView. */
    public void setWebViewIsBack(boolean webViewIsBack) {
        // getArguments() is null on an instance not built by newInstance. The flag is read at
        // click time, so it may be set after the view exists.
        getArguments().putBoolean(KEY_WEB_BACK, webViewIsBack);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        // Only style 1 picks the dialog layout; any other value, including a missing key read as
        // 0, gives the normal one.
        View v = inflater.inflate(args.getInt(KEY_STYLE) == 1 ? R.layout.tt_sdk_common_fragment_title_primary_dialog_style
                : R.layout.tt_sdk_common_fragment_title_primary, container, false);
        final TextView title = (TextView) v.findViewById(R.id.title);
        title.setText(args.getString(KEY_TITLE));
        // Tied to this fragment as source and removed in onDestroyView, so rebuilding the view
        // does not leave an old listener writing into a discarded TextView.
        EventDispatcherAgent.defaultAgent().addEventListener(this, "com.rennonix.gamesdk.events.type.nativetitlebartitlecontent",
                new IEventListener<NativeTitleBarTitleContentEvent.NativeTitleBarTitleContentEventParam>() {
                    @Override
                    public void onEvent(String type, NativeTitleBarTitleContentEvent.NativeTitleBarTitleContentEventParam param) {
                        title.setText(param.title);
                    }
                });
        View back = v.findViewById(R.id.back_icon);
        View close = v.findViewById(R.id.close_icon);
        back.setOnClickListener(this);
        close.setOnClickListener(this);
        // Without a BaseFragment parent both buttons keep the visibility set in the layout;
        // INVISIBLE rather than GONE keeps their space.
        if (getParentFragment() instanceof BaseFragment) {
            NativeTitleBarUpdateInfo info = ((BaseFragment) getParentFragment()).getTitleBarConfig();
            back.setVisibility(info.showBackButton ? View.VISIBLE : View.INVISIBLE);
            close.setVisibility(info.showCloseButton ? View.VISIBLE : View.INVISIBLE);
        }
        return v;
    }

    @Override
    public void onDestroyView() {
        EventDispatcherAgent.defaultAgent().removeEventListenersBySource(this);
        super.onDestroyView();
    }

    @Override
    public void onClick(View v) {
        // Clicks may arrive after detaching, when there is no activity to finish or step back.
        if (getActivity() == null) {
            return;
        }
        // The back test short-circuits: goBack() is only called when the flag is set and the
        // parent is a WebViewFragment, and a true result consumes the tap. Example: flag true,
        // WebViewFragment parent, goBack() returns true, so the activity is left alone; with the
        // flag false, onBackPressed runs directly.
        if (v.getId() == R.id.close_icon) {
            getActivity().finish();
        } else if (!(getArguments().getBoolean(KEY_WEB_BACK) && getParentFragment() instanceof WebViewFragment
                && ((WebViewFragment) getParentFragment()).goBack())) {
            getActivity().onBackPressed();
        }
    }
}
