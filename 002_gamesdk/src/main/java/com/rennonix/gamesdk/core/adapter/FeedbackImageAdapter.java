/*
 * Feeds a list of feedback attachments, where each item is either the add-picture button or a
 * picked local image. The adapter hands one OnClickImageListener to every holder it creates.
 * onRefreshView shows the view matching the item and routes taps back through that listener as
 * onAddImage or onDeleteImage(position).
 */
package com.rennonix.gamesdk.core.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.rennonix.gamesdk.core.R;
import com.rennonix.gamesdk.core.adapter.base.BaseHolder;
import com.rennonix.gamesdk.core.adapter.base.BaseListViewAdapter;
import com.rennonix.gamesdk.model.FeedbackImageBean;
import com.rennonix.gamesdk.util.GlideUtils;

public class FeedbackImageAdapter extends BaseListViewAdapter<FeedbackImageBean> {
    private OnClickImageListener listener;

    public FeedbackImageAdapter(Context context, OnClickImageListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    public BaseHolder<FeedbackImageBean> onCreateViewHolder(Context context, ViewGroup parent, FeedbackImageBean feedbackImageBean, int position) {
        ImageHolder imageHolder = new ImageHolder(context, parent, this, feedbackImageBean, position);
        // The listener is set after the holder is constructed; the click handlers read it at tap
        // time and ignore taps while it is null.
        imageHolder.setListener(listener);
        return imageHolder;
    }

    public static class ImageHolder extends BaseHolder<FeedbackImageBean> {
        private ImageView ivAdd;
        private RelativeLayout rlImage;
        private ImageView ivIcon;
        private LinearLayout llDelete;
        private OnClickImageListener listener;

        public ImageHolder(Context context, ViewGroup parent, BaseListViewAdapter<FeedbackImageBean> adapter, FeedbackImageBean data, int position) {
            super(context, parent, adapter, data, position);
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup parent, FeedbackImageBean data, int position) {
            // attachToRoot is false so the adapter view adds the row itself.
            return mInflate.inflate(R.layout.tt_sdk_feedback_quesiotn_image_item, parent,false);
        }

        @Override
        public void initView(View itemView) {
            ivAdd = itemView.findViewById(R.id.iv_add);
            rlImage = itemView.findViewById(R.id.rl_image);
            ivIcon = itemView.findViewById(R.id.iv_icon);
            llDelete = itemView.findViewById(R.id.ll_delete);
        }

        @Override
        public void onRefreshView(final FeedbackImageBean data, final int position) {
            // Every row holds both the add button and the image block, so each bind hides the one
            // this item does not use.
            if(data.isAddImageButton()){
                ivAdd.setVisibility(View.VISIBLE);
                rlImage.setVisibility(View.GONE);

                ivAdd.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onAddImage();
                        }
                    }
                });
            }else{
                ivAdd.setVisibility(View.GONE);
                rlImage.setVisibility(View.VISIBLE);

                // The callback reports the position captured at this bind, so after an entry is
                // removed, later rows report correct indexes only once they are bound again.
                llDelete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onDeleteImage(position);
                        }
                    }
                });

                // The thumbnail is loaded from the item's local file path.
                GlideUtils.loadLocalSmallImage(context,ivIcon,data.getPath(),150);
            }
        }

        public void setListener(OnClickImageListener listener) {
            this.listener = listener;
        }
    }

    /**
     * Tap callbacks: onAddImage from the add button, onDeleteImage with the tapped row's bound
     * position.
     */
    public interface OnClickImageListener{
        void onAddImage();
        void onDeleteImage(int position);
    }
}
