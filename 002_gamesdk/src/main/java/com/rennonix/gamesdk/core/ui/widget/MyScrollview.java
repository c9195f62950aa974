/*
 * Vertical version of the tab list: it builds item views from a ScrollViewAdapter into the
 * ScrollView's first child and keeps a selected look on one tab. setmAdapter replaces the adapter
 * and both icon lists, then rebuilds every view, with item 0 drawn as selected. A tap first
 * restores all tabs to normal, then styles the tapped tab as selected and passes its position to
 * OnItemClickListener. The view-to-position map shared between building and clicking is how a tap
 * finds its index.
 */
package com.rennonix.gamesdk.core.ui.widget;

import android.content.Context;
import android.support.v4.util.ArrayMap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.rennonix.gamesdk.core.R;
import com.rennonix.gamesdk.outer.util.ResourceHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MyScrollview extends ScrollView implements View.OnClickListener {
    /**
     * Rebuilt together with the container's children. The map's value for a view always equals
     * that view's child index, which onClick relies on.
     */
    private Map<View,Integer> mViewPos = new ArrayMap<>();
    private LinearLayout mContainer;
    private ScrollViewAdapter mAdapter;
    private OnItemClickListener mOnClickListener;
    private List<Integer> selectedIcons = new ArrayList<>();
    private List<Integer> normalIcons = new ArrayList<>();
    /**
     * With at least 6 items, item 0's text stays mall_text in both states. With fewer, it uses
     * white when selected and normaltabtext otherwise.
     */
    private final int MAX_ITEM_COUNT = 6;


    public MyScrollview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Both icon lists are indexed by item position. selectedIcons needs entries for item 0 and for
     * every clicked item, and normalIcons needs one for every item. Each call rebuilds all item views.
     */
    public void setmAdapter(ScrollViewAdapter adapter,List<Integer> selectedIcons,List<Integer> normalIcons) {
        this.mAdapter = adapter;
        this.selectedIcons = selectedIcons;
        this.normalIcons = normalIcons;
        initView();
    }

    private void initView(){
        // The cast requires a LinearLayout as the ScrollView's first child; any other child type
        // throws ClassCastException.
        mContainer = (LinearLayout) getChildAt(0);
        mContainer.removeAllViews();
        mViewPos.clear();
        // An adapter with zero items leaves the container empty and the map cleared.
        for (int i=0;i<mAdapter.getCount();i++){
            View view = mAdapter.getView(i,null);
            view.setOnClickListener(this);
            // Only position 0 receives selected styling and a selectedIcons lookup during the
            // build.
            if (i==0){
                final TextView text = view.findViewById(R.id.text);
                final ImageView select = view.findViewById(R.id.tab_select);
                final ImageView icon = view.findViewById(R.id.icon);
                //6个及以上tab才改变颜色
                if (mAdapter.getCount() >= MAX_ITEM_COUNT){
                    text.setTextColor(ResourceHelper.getColor(R.color.mall_text));
                }else {
                    text.setTextColor(ResourceHelper.getColor(R.color.white));
                }
                select.setVisibility(View.VISIBLE);
                icon.setImageResource(selectedIcons.get(i));
            }
            mContainer.addView(view);
            mViewPos.put(view,i);
        }

    }

    @Override
    public void onClick(View v) {
        // Without a listener, taps are ignored entirely, including the highlight change.
        if (null != mOnClickListener){
            // Reset loop. Every child loses its indicator (GONE) and takes normalIcons at its own
            // index, so normalIcons must cover the whole child count.
            for (int i = 0; i < mContainer.getChildCount(); i++) {
                TextView text = mContainer.getChildAt(i).findViewById(R.id.text);
                ImageView select = mContainer.getChildAt(i).findViewById(R.id.tab_select);
                ImageView icon = mContainer.getChildAt(i).findViewById(R.id.icon);
                if (i == 0 && mAdapter.getCount() >= MAX_ITEM_COUNT){
                    text.setTextColor(ResourceHelper.getColor(R.color.mall_text));
                }else {
                    text.setTextColor(ResourceHelper.getColor(R.color.normaltabtext));
                }
                select.setVisibility(View.GONE);
                icon.setImageResource(normalIcons.get(i));
            }
            // Styles the tapped child. For a tap on the fifth item, mViewPos gives 4, and child 4
            // gets selectedIcons.get(4) and a visible indicator.
            TextView text = mContainer.getChildAt(mViewPos.get(v)).findViewById(R.id.text);
            ImageView select = mContainer.getChildAt(mViewPos.get(v)).findViewById(R.id.tab_select);
            ImageView icon = mContainer.getChildAt(mViewPos.get(v)).findViewById(R.id.icon);
            if (mViewPos.get(v) == 0 && mAdapter.getCount() >= MAX_ITEM_COUNT){
                text.setTextColor(ResourceHelper.getColor(R.color.mall_text));
            }else{
                text.setTextColor(ResourceHelper.getColor(R.color.white));
            }
            select.setVisibility(View.VISIBLE);
            icon.setImageResource(selectedIcons.get(mViewPos.get(v)));
            // The callback comes last, after the new selection is already applied.
            mOnClickListener.onClick(v,mViewPos.get(v));
        }
    }

    public void setOnItemClickListener(OnItemClickListener mOnClickListener){
        this.mOnClickListener = mOnClickListener;
    }

    public interface OnItemClickListener{
        void onClick(View view, int pos);
    }

}
