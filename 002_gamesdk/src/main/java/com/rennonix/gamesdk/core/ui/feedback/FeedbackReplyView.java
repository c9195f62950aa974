/*
 * Shows the replies to the user's feedback in a ListView, with an empty-state text and a loading
 * overlay. getData fetches the records through feedbackGetReplayList, and dealData fills the list,
 * counts records flagged as new, and reports that count to the owning FeedbackQuestionAndReplyView
 * through setUnreadFlag. clearUnreadFlag marks the records read locally, then asks the server to
 * clear the flag. isLoadingData prevents overlapping requests, and onClosePager sets isActive
 * false so later responses are dropped. isLoadingSuccess lets switchShowType reload only after a
 * load that found no records.
 */
package com.rennonix.gamesdk.core.ui.feedback;

import android.content.Context;
import android.support.annotation.NonNull;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.rennonix.gamesdk.core.R;
import com.rennonix.gamesdk.core.adapter.FeedbackReplyAdapter;
import com.rennonix.gamesdk.core.api.ApiFacade;
import com.rennonix.gamesdk.core.base.http.volley.listener.TtRespListener;
import com.rennonix.gamesdk.core.ui.dialog.biz.LoadingView;
import com.rennonix.gamesdk.model.FeedbackReplyBean;
import com.rennonix.gamesdk.outer.event.FeedbackEvent;
import com.rennonix.gamesdk.outer.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FeedbackReplyView extends FrameLayout {
    private ListView lvReply;
    private TextView tvEmpty;
    private LoadingView loadingView;
    private FeedbackReplyAdapter adapter;
    private final static String TAG = "FeedbackReplyView";
    private FeedbackEvent.FeedbackEventParams params;
    /**
     * Set when a request starts; reset by onNetworkComplete or onNetSucc.
     */
    private boolean isLoadingData = false;
    /**
     * True only when the last response held at least one record; an empty list counts the same as
     * a null result.
     */
    private boolean isLoadingSuccess = false;
    //当前界面是否激活，关闭界面后不再处理异步接口数据回调
    private boolean isActive;
    /**
     * The same list is handed to the adapter; dealData refills it in place.
     */
    private List<FeedbackReplyBean.RecordsBean> beanList = new ArrayList<>();
    /**
     * Number of records flagged new in the last load; set to 0 after a local clear.
     */
    private int unreadCount = 0;
    /**
     * Set while a server clear request is in flight; every callback resets it, so a failed clear
     * can be tried again.
     */
    private boolean isClearRemoteUnreadFlag = false;
    private FeedbackQuestionAndReplyView questionAndReplyView;

    public FeedbackReplyView(@NonNull Context context, FeedbackEvent.FeedbackEventParams params, FeedbackQuestionAndReplyView questionAndReplyView) {
        super(context);
        this.questionAndReplyView = questionAndReplyView;
        this.params = params;
        isActive = true;
        initView(context);
    }

    private void initView(Context context) {
        inflate(context, R.layout.tt_sdk_feedback_listview, this);
        lvReply = (ListView) findViewById(R.id.lv_list);
        tvEmpty = (TextView) findViewById(R.id.tv_empty);
        loadingView = new LoadingView(context);
        addView(loadingView);
        tvEmpty.setVisibility(GONE);
        adapter = new FeedbackReplyAdapter(context, params);
        lvReply.setAdapter(adapter);
        adapter.setDatas(beanList);
    }

    public void onClosePager() {
        isActive = false;
    }


    /**
     * Same as getData, with the same guards.
     */
    public void updateData() {
        getData();
    }

    /**
     * 获取问题列表数据
     */
    public void getData() {
        //当正在获取或者界面已关闭时不再获取
        if (isLoadingData) {
            return;
        }
        if (!isActive) {
            return;
        }
        isLoadingData = true;
        loadingView.showLoading();
        ApiFacade.getInstance().feedbackGetReplayList(new TtRespListener<FeedbackReplyBean>() {

            @Override
            public void onNetworkComplete() {
                isLoadingData = false;
                if (loadingView != null) {
                    loadingView.hideLoading();
                }
            }

            @Override
            public void onNetSucc(String url, Map<String, String> params, FeedbackReplyBean result) {
                isLoadingData = false;
                // A null result is replaced with an empty bean so that dealData can still run and
                // show the empty state.
                if (result == null || result.getRecords() == null || result.getRecords().isEmpty()) {
                    isLoadingSuccess = false;
                    if (result == null) {
                        result = new FeedbackReplyBean();
                    }
                } else {
                    isLoadingSuccess = true;
                }

                // A response that arrives after onClosePager is dropped.
                if (isActive) {
                    // Null records become an empty list, which makes dealData show tvEmpty.
                    if (result.getRecords() == null) {
                        result.setRecords(new ArrayList<FeedbackReplyBean.RecordsBean>());
                    }
                    dealData(result);
                }
            }
        });
    }

    private void dealData(FeedbackReplyBean result) {
        // For example, 5 records with 2 flagged new report an unread count of 2.
        unreadCount = 0;
        if (result.getRecords().size() > 0) {
            for (FeedbackReplyBean.RecordsBean recordsBean : result.getRecords()) {
                if (recordsBean.isNew()) {
                    unreadCount++;
                }
            }
        }
        beanList.clear();
        beanList.addAll(result.getRecords());
        if (questionAndReplyView != null) {
            questionAndReplyView.setUnreadFlag(unreadCount);
        }
        if (adapter != null) {
            adapter.setDatas(beanList);
            if (beanList.size() > 0) {
                // Scrolls to the last record.
                lvReply.setSelection(beanList.size() - 1);
            }
        }

        // Shows the empty text instead of the list when there are no records.
        if (tvEmpty != null) {
            if (beanList.size() > 0) {
                tvEmpty.setVisibility(GONE);
                lvReply.setVisibility(VISIBLE);
            } else {
                tvEmpty.setVisibility(VISIBLE);
                lvReply.setVisibility(GONE);
            }
        }
    }

    //本地清除标记
    public void clearUnreadFlag() {
        // Acts only when there are unread records and the adapter exists.
        if (unreadCount > 0) {
            if (beanList.size() > 0) {
                if (adapter != null) {
                    for (FeedbackReplyBean.RecordsBean recordsBean : beanList) {
                        recordsBean.setNew(false);
                    }
                    adapter.notifyDataSetChanged();
                    //线上清除标记
                    clearRemoteUnreadFlag();
                    unreadCount = 0;
                }
            }
        }
    }

    //线上清除标记
    public void clearRemoteUnreadFlag() {

        // Skips while an earlier request is pending and when nothing is unread.
        if (!isClearRemoteUnreadFlag) {
            if (unreadCount > 0) {
                isClearRemoteUnreadFlag = true;
                // Sends the user id and the current game ID as a string.
                ApiFacade.getInstance().feedbackClearReadFlag(ApiFacade.getInstance().getUid(), String.valueOf(ApiFacade.getInstance().getCurrentGameID()), new TtRespListener() {
                    @Override
                    public void onFail(int errorNo, String errmsg) {
                        Log.e(TAG, "onFail清除已读标记失败:" + errorNo + "--" + errmsg);
                        isClearRemoteUnreadFlag = false;
                    }

                    @Override
                    public void onNetError(String url, Map params, String errno, String errmsg, Object result) {
                        Log.e(TAG, "onNetError清除已读标记失败1:" + errno + "--" + errmsg);
                        isClearRemoteUnreadFlag = false;

                    }

                    @Override
                    public void onNetError(String url, Map params, String errno, String errmsg) {
                        Log.e(TAG, "onNetError清除已读标记失败2:" + errno + "--" + errmsg);
                        isClearRemoteUnreadFlag = false;
                    }

                    @Override
                    public void onNetSucc(String url, Map params, Object result) {
                        Log.d(TAG, "清除已读标记成功");
                        isClearRemoteUnreadFlag = false;
                    }
                });
            }
        }


    }

    public void switchShowType() {
        // Reloads only when the last load found no records and no request is running.
        if (!isLoadingSuccess) {
            if (!isLoadingData) {
                getData();
            }
        }
    }


}
