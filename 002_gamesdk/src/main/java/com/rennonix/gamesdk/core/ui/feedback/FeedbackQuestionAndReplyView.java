/*
 * Builds the content of the feedback dialog. It has a tab row that switches between a question
 * page and a reply page, both stacked in one FrameLayout, plus an unread badge, a back button and
 * an ask button. The constructor inflates the layout, creates both pages, registers two event
 * listeners with this object as source, selects the question tab and asks both pages to load.
 * After attach hands over the dialog, any dismissal calls close, which removes those listeners and
 * notifies each page. The ask button only broadcasts a start-activity event carrying the role and
 * server fields, and a FeedbackUIEvent toggles this layout's visibility.
 */
package com.rennonix.gamesdk.core.ui.feedback;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rennonix.gamesdk.core.CoreManager;
import com.rennonix.gamesdk.core.R;
import com.rennonix.gamesdk.core.ui.widget.dialog.IDialogView;
import com.rennonix.gamesdk.core.ui.widget.dialog.OnDialogClickLisenter;
import com.rennonix.gamesdk.outer.event.EventDispatcherAgent;
import com.rennonix.gamesdk.outer.event.FeedbackEvent;
import com.rennonix.gamesdk.outer.event.FeedbackUIEvent;
import com.rennonix.gamesdk.outer.event.IEventListener;
import com.rennonix.gamesdk.outer.event.StartActivityEvent;
import com.rennonix.gamesdk.outer.util.Log;

/**
 * 问题反馈与回复的主界面
 */
public class FeedbackQuestionAndReplyView implements IDialogView,View.OnClickListener {

    private static final String TAG = "OSSdk:FeedbackQuestionAndReplyView";

    private FeedbackQuestionView questionView;
    private FeedbackReplyView replyView;


    private static final int SHOW_TYPE_FQ = 1;
    private static final int SHOW_TYPE_RESPONSE = 2;
    /**
     * Holds SHOW_TYPE_FQ or SHOW_TYPE_RESPONSE and changes only in onClick, just before
     * updateShowType applies it.
     */
    private int currentShowType = SHOW_TYPE_FQ;

    private Activity mActivity;
    private FeedbackEvent.FeedbackEventParams params;
    /**
     * Inflated once with no parent, and getView hands this same view to the dialog.
     */
    private final View layout;

    private TextView tvFq;
    private RelativeLayout viewFeedback;
    private TextView tvUnread;
    private ImageView ivBack;
    private FrameLayout flContainer;
    private Button btnAsk;

    private Dialog dialog;
    private OnDialogClickLisenter lisenter;


    public FeedbackQuestionAndReplyView(FeedbackEvent.FeedbackEventParams cpParams) {
        this.params = cpParams;
        this.mActivity = cpParams.getActivity();
        layout = LayoutInflater.from(CoreManager.getContext()).inflate(R.layout.tt_sdk_feedback_or_quesion, null);
        initView();
        initListener();
        // Must follow initView because it touches both pages. Passing true keeps the reply page's
        // unread flag from being cleared on first display.
        updateShowType(true);
        initData();
    }



    private void initView() {
        tvFq = (TextView) layout.findViewById(R.id.tv_fq);
        viewFeedback = (RelativeLayout) layout.findViewById(R.id.view_feedback);
        tvUnread = (TextView) layout.findViewById(R.id.tv_unread);
        ivBack = (ImageView) layout.findViewById(R.id.iv_back);
        flContainer = (FrameLayout) layout.findViewById(R.id.fl_container);
        btnAsk = (Button) layout.findViewById(R.id.btn_ask);

        tvUnread.setVisibility(View.GONE);
        //注意初始化顺序
        questionView = new FeedbackQuestionView(CoreManager.getContext());
        // The reply page receives params and this object, so it must be built after the
        // constructor has stored params.
        replyView = new FeedbackReplyView(CoreManager.getContext(), params,this);
        flContainer.removeAllViews();
        // Both pages stay in the container for good, and updateShowType only flips which one is
        // visible.
        flContainer.addView(questionView);
        flContainer.addView(replyView);
    }


    private void initListener() {
        tvFq.setOnClickListener(this);
        viewFeedback.setOnClickListener(this);
        ivBack.setOnClickListener(this);
        btnAsk.setOnClickListener(this);

        // Registered with this object as source so close can remove both in one call. The listener
        // fields are already set, because field initializers run before the constructor body.
        EventDispatcherAgent.defaultAgent().addEventListener(this, "com.rennonix.gamesdk.outer.event.FeedbackEvent.TYPE_FEEDBACK_SUBMIT_SUCCESS", feedbackSummitSuccessListener);
        EventDispatcherAgent.defaultAgent().addEventListener(this, "com.rennonix.gamesdk.outer.event.FeedbackEvent.TYPE_FEEDBACK_UI", feedbackUIListener);
    }


    // 监听反馈提交完成，刷新界面
    private IEventListener feedbackSummitSuccessListener = new IEventListener() {
        // Any submit-success broadcast, whatever its data, makes the reply page reload.
        public void onEvent(String eventName, Object data) {
            if(replyView!=null){
                replyView.updateData();
            }
        }
    };

    // 根据UI事件显示或隐藏界面
    private IEventListener feedbackUIListener = new IEventListener<FeedbackUIEvent.FeedbackUIParams>() {
        @Override
        public void onEvent(String eventName, FeedbackUIEvent.FeedbackUIParams uiParams) {
            if(null != uiParams && null != layout) {
                Log.d(TAG, "收到UI事件:" + uiParams.isShow());
                // INVISIBLE rather than GONE keeps the layout's space while it is hidden.
                layout.setVisibility(uiParams.isShow() ? View.VISIBLE : View.INVISIBLE);
            }
        }
    };



    /**
     * Applies currentShowType to the tabs and pages. Leaving for the question tab after the first
     * display clears the reply page's unread flag. Entering the reply tab zeroes the badge and
     * clears the remote flag. Every call ends with switchShowType on the reply page.
     */
    private void updateShowType(boolean isFirst){
        if(currentShowType == SHOW_TYPE_FQ){
            tvFq.setSelected(true);
            viewFeedback.setSelected(false);
            replyView.setVisibility(View.GONE);
            questionView.setVisibility(View.VISIBLE);

            if(!isFirst && replyView != null){
                replyView.clearUnreadFlag();
            }

        }else{
            tvFq.setSelected(false);
            viewFeedback.setSelected(true);
            replyView.setVisibility(View.VISIBLE);
            questionView.setVisibility(View.GONE);
            // Opening the reply tab hides the badge by passing 0.
            setUnreadFlag(0);

            if(replyView != null){
                replyView.clearRemoteUnreadFlag();
            }
        }
        if(replyView!=null){
            replyView.switchShowType();
        }
    }

    private void initData(){
        questionView.loadData();
        replyView.getData();
    }


    /**
     * 更新客服红点
     */
    public void setUnreadFlag(int count){
        // The text is always set, but the badge shows only above zero. For example, 3 shows "3",
        // while 0 or -1 hides it.
        if (tvUnread != null){
            tvUnread.setText(String.valueOf(count));
            if(count > 0){
                tvUnread.setVisibility(View.VISIBLE);
            }else {
                tvUnread.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public View getView() {
        return layout;
    }

    /**
     * Keeps the dialog for the back button and sets its single dismiss listener, so every
     * dismissal, back button or otherwise, runs close.
     */
    @Override
    public void attach(@NonNull Dialog dialog, OnDialogClickLisenter lisenter) {
        this.dialog = dialog;
        this.lisenter = lisenter;
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                close();
            }
        });
    }

    @Override
    public void close() {
        // Removes both listeners from initListener, after which UI and submit events no longer
        // reach this view.
        EventDispatcherAgent.defaultAgent().removeEventListenersBySource(this);
        if(questionView!=null){
            questionView.onClosePager();
        }
        if(replyView!=null){
            replyView.onClosePager();
        }
    }

    @Override
    public void onClick(View v) {
        // A tab click does nothing when that tab is already shown, so updateShowType runs only on
        // a real change.
        switch (v.getId()){
            case R.id.iv_back://返回
                // attach must have run first, since dialog is null until then. Dismissing fires
                // the listener set in attach, which calls close.
                dialog.dismiss();
                break;
            case R.id.tv_fq://常见问题
                if(currentShowType!=SHOW_TYPE_FQ){
                    currentShowType = SHOW_TYPE_FQ;
                    updateShowType(false);
                }
                break;
            case R.id.view_feedback://意见反馈
                if (currentShowType!=SHOW_TYPE_RESPONSE){
                    currentShowType = SHOW_TYPE_RESPONSE;
                    updateShowType(false);
                }
                break;
            case R.id.btn_ask://我要提问
                feedbackQuestion();
                break;
        }
    }
    /**
     * 提交问题
     */
    private void feedbackQuestion() {
        // These keys match the ones FeedbackQuestionFragment reads from its arguments.
        Bundle bundle = new Bundle();
        bundle.putString("cpServer",params.getCpServer());
        bundle.putString("cpServerId", params.getCpServerId());
        bundle.putString("roldId", params.getRoldId());
        bundle.putString("roldName",params.getRoldName());

        // Opening the screen is left to whichever listener handles this event; the class name and
        // bundle travel inside the event.
        EventDispatcherAgent.defaultAgent().broadcast("com.rennonix.gamesdk.event.start.activity"
                , new StartActivityEvent.FragmentParam(0, CoreManager.getContext(),
                        params != null ? params.getActivity() : null, FeedbackQuestionFragment2.class.getName(), bundle));
    }
}
