/*
 * Lets the player type a bug report and an optional contact, then sends both as one feedback
 * question through ApiFacade and closes the activity on success. The commit button is disabled
 * while the request is in flight.
 */
package com.rennonix.gamesdk.core.ui.fragment;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.rennonix.gamesdk.core.R;
import com.rennonix.gamesdk.core.api.ApiFacade;
import com.rennonix.gamesdk.core.base.http.volley.listener.TtRespListener;
import com.rennonix.gamesdk.model.CpRoleParams;
import com.rennonix.gamesdk.util.ToastUtils;

import java.util.ArrayList;
import java.util.Map;

/**
 * Bug report (five taps on the help page's title): the text and contact go to the feedback service.
 */
public class BugReportFragment extends NewBaseFragment implements View.OnClickListener {
    private EditText content;
    private EditText contact;

    @Override
    protected void setFragmentContent(Context context, ViewGroup container) {
        // Inflated without attaching, then added to the content container by hand.
        View rootView = LayoutInflater.from(context).inflate(R.layout.tt_sdk_fragment_busreport, container, false);
        container.addView(rootView);
        content = (EditText) rootView.findViewById(R.id.report_content);
        contact = (EditText) rootView.findViewById(R.id.report_phone);
        rootView.findViewById(R.id.commit).setOnClickListener(this);
        rootView.findViewById(R.id.img_close).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.img_close) {
            getActivity().finish();
            return;
        }
        // Only the content is required; whitespace-only text is empty after trim and shows a toast
        // instead of sending.
        String text = content.getText().toString().trim();
        if (TextUtils.isEmpty(text)) {
            ToastUtils.showMsg(R.string.bus_report_empty);
            return;
        }
        final View commit = v;
        // Disabled so repeated taps cannot send duplicates; onNetworkComplete enables it again.
        commit.setEnabled(false);
        // Sent with empty role fields, type 1 and no images, with the contact appended in
        // parentheses. For example "crash at login" and "555" give "crash at login (555)", and an
        // empty contact gives "crash at login ()".
        ApiFacade.getInstance().feedbackSubmitQuestion(new CpRoleParams("", "", "", ""), 1,
                text + " (" + contact.getText().toString().trim() + ")", new ArrayList<String>(), new TtRespListener<Object>() {
                    @Override
                    public void onNetworkComplete() {
                        commit.setEnabled(true);
                    }

                    @Override
                    public void onNetSucc(String url, Map<String, String> params, Object result) {
                        ToastUtils.showMsg(R.string.bus_report_succ);
                        // The response may arrive after the page is gone, when there is no
                        // activity to finish.
                        if (getActivity() != null) {
                            getActivity().finish();
                        }
                    }

                    @Override
                    public void onFail(int errorNo, String errmsg) {
                        ToastUtils.showMsg(R.string.bus_report_error);
                    }
                });
    }
}
