/*
 * Renders feedback records as list rows, each with a time, a title, the text, up to four network
 * thumbnails and an unread marker. The adapter passes its FeedbackEventParams to every holder. A
 * thumbnail tap broadcasts a start-activity event that opens PhotoViewFragment with all of the
 * record's picture URLs and the tapped index, using the activity from those params. Titles come
 * either from the reply flag or from the category id mapped onto the feedback_questions_values
 * string array.
 */
package com.rennonix.gamesdk.core.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.rennonix.gamesdk.core.CoreManager;
import com.rennonix.gamesdk.core.R;
import com.rennonix.gamesdk.core.adapter.base.BaseHolder;
import com.rennonix.gamesdk.core.adapter.base.BaseListViewAdapter;
import com.rennonix.gamesdk.core.api.def.IFeedbackApi;
import com.rennonix.gamesdk.core.ui.photoview.PhotoViewFragment;
import com.rennonix.gamesdk.model.FeedbackReplyBean;
import com.rennonix.gamesdk.outer.event.EventDispatcherAgent;
import com.rennonix.gamesdk.outer.event.FeedbackEvent;
import com.rennonix.gamesdk.outer.event.StartActivityEvent;
import com.rennonix.gamesdk.outer.util.ResourceHelper;
import com.rennonix.gamesdk.util.GlideUtils;

import java.util.ArrayList;
import java.util.List;

public class FeedbackReplyAdapter extends BaseListViewAdapter<FeedbackReplyBean.RecordsBean> {
    /**
     * Held only to hand to each holder it creates.
     */
    private FeedbackEvent.FeedbackEventParams params;

    public FeedbackReplyAdapter(Context context, FeedbackEvent.FeedbackEventParams params) {
        super(context);
        this.params = params;
    }

    @Override
    public BaseHolder<FeedbackReplyBean.RecordsBean> onCreateViewHolder(Context context, ViewGroup parent, FeedbackReplyBean.RecordsBean recordsBean, int position) {
        FeedbackReplyHolder feedbackReplyHolder = new FeedbackReplyHolder(context, parent, this, recordsBean, position);
        // Params are attached right after construction; until then thumbnail taps send a null
        // activity.
        feedbackReplyHolder.setParams(params);
        return feedbackReplyHolder;
    }

    public final static class FeedbackReplyHolder extends BaseHolder<FeedbackReplyBean.RecordsBean> {
        private TextView tvQuestionTime;
        private TextView tvQuestion;
        private TextView tvQuestionDesc;
        private View viewQuestionImages;
        private View ivUnread;
        /**
         * Four fixed thumbnail slots; showImage fills them in order.
         */
        private ImageView[] ivs = new ImageView[4];
        /**
         * Loaded once per holder; entries 0, 1 and 2 are read as the account, recharge and other
         * question titles.
         */
        private String[] questions = ResourceHelper.getStringArray(R.array.feedback_questions_values);

        private FeedbackEvent.FeedbackEventParams params;

        public FeedbackReplyHolder(Context context, ViewGroup parent, BaseListViewAdapter<FeedbackReplyBean.RecordsBean> adapter, FeedbackReplyBean.RecordsBean recordsBean, int position) {
            super(context, parent, adapter, recordsBean, position);
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup parent, FeedbackReplyBean.RecordsBean recordsBean, int position) {
            return mInflate.inflate(R.layout.tt_sdk_feedback_reply_item, parent, false);
        }

        @Override
        public void initView(View itemView) {
            tvQuestionTime = itemView.findViewById(R.id.tv_question_time);
            tvQuestion = itemView.findViewById(R.id.tv_question);
            tvQuestionDesc = itemView.findViewById(R.id.tv_question_desc);
            viewQuestionImages = itemView.findViewById(R.id.view_question_images);
            ivUnread = itemView.findViewById(R.id.iv_unread);

            ivs[0] = itemView.findViewById(R.id.iv_1);
            ivs[1] = itemView.findViewById(R.id.iv_2);
            ivs[2] = itemView.findViewById(R.id.iv_3);
            ivs[3] = itemView.findViewById(R.id.iv_4);
        }

        @Override
        public void onRefreshView(FeedbackReplyBean.RecordsBean bean, int position) {
            tvQuestionTime.setText(bean.getCreateTime());
            // A reply value of "1" marks a service response and gets the fixed title; any other
            // value falls through to the category mapping.
            if ("1".equals(bean.getReply())) {
                tvQuestion.setText(ResourceHelper.getString(R.string.service_response));
            } else {
                // Category ids are compared as strings with the IFeedbackApi constants. When the
                // array is too short for the needed index, the reply value is shown instead. For
                // example, the recharge id with a one-entry array shows getReply().
                if (String.valueOf(IFeedbackApi.FEEDBACK_QUESTION_TYPE_ACCOUNT).equals(bean.getCid())) {
                    tvQuestion.setText(questions.length <= 0 ? bean.getReply() : questions[0]);
                } else if (String.valueOf(IFeedbackApi.FEEDBACK_QUESTION_TYPE_RECHARGE).equals(bean.getCid())) {
                    tvQuestion.setText(questions.length <= 1 ? bean.getReply() : questions[1]);
                } else if (String.valueOf(IFeedbackApi.FEEDBACK_QUESTION_TYPE_OTHER).equals(bean.getCid())) {
                    tvQuestion.setText(questions.length <= 2 ? bean.getReply() : questions[2]);
                } else {
                    // Records with an unrecognised category show the reply value itself as the
                    // title.
                    tvQuestion.setText(String.valueOf(bean.getReply()));
                }
            }

            tvQuestionDesc.setText(bean.getText());

            // A null or empty picture list hides the whole image row, so showImage only runs with
            // at least one URL.
            if (bean.getPics() == null || bean.getPics().size() == 0) {
                viewQuestionImages.setVisibility(View.GONE);
            } else {
                viewQuestionImages.setVisibility(View.VISIBLE);
                showImage(bean.getPics(), position);
            }
            // The unread marker follows the record's new flag on every bind.
            ivUnread.setVisibility(bean.isNew() ? View.VISIBLE : View.GONE);
        }

        /**
         * Slots past the URL count are hidden, and URLs past the fourth get no slot. With 6 URLs,
         * slots 0 to 3 show the first four images, and a tap on slot 2 opens the viewer on all 6
         * URLs at index 2.
         */
        private void showImage(final List<String> images, int position) {
            int count = images.size();
            for (int i = 0; i < 4; i++) {
                if (i < count) {
                    ivs[i].setVisibility(View.VISIBLE);
                    GlideUtils.loadNetSmallImage(context, ivs[i], images.get(i), 150);
                    final int finalIndex = i;
                    ivs[i].setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Copied into an ArrayList because Bundle.putStringArrayList takes
                            // that type; the copy is made at tap time from the list bound to this
                            // row.
                            ArrayList<String> imageList = new ArrayList<>();
                            for (String url : images) {
                                imageList.add(url);
                            }
                            Bundle bundle = new Bundle();
                            bundle.putStringArrayList("urls", imageList);
                            bundle.putInt("position", finalIndex);
                            // The viewer is opened through a broadcast on the event dispatcher;
                            // the activity comes from params and is null if no params were set.
                            EventDispatcherAgent.defaultAgent().broadcast(
                                    "com.rennonix.gamesdk.event.start.activity",
                                    new StartActivityEvent.FragmentParam(
                                            0,
                                            CoreManager.getContext(),
                                            params != null ? params.getActivity() : null,
                                            PhotoViewFragment.class.getName(), bundle));
                        }
                    });
                } else {
                    // With 2 URLs, slots 2 and 3 are hidden here so no earlier image stays visible
                    // in them.
                    ivs[i].setVisibility(View.GONE);
                }
            }
        }

        public void setParams(FeedbackEvent.FeedbackEventParams params) {
            this.params = params;
        }
    }
}
