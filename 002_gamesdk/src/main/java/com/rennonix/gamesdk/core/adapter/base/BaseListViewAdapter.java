/*
 * Backs a ListView with an in-memory list of beans and draws each row through a BaseHolder that a
 * subclass creates. Each mutator changes mData and then calls notifyDataSetChanged, so the list
 * redraws. getView builds a holder for a new row or takes it back from a recycled view's tag,
 * attaches the item click listener when one is set, and then binds the row's bean.
 */
package com.rennonix.gamesdk.core.adapter.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能：ListView适配器封装
 *
 */
public abstract class BaseListViewAdapter<T> extends BaseAdapter implements View.OnClickListener{

    public String TAG = getClass().getSimpleName() + "---";
    public Context mContext;
    public LayoutInflater mInflate;
    /**
     * Starts as an empty ArrayList but can be replaced by setDatas. Every read and write goes
     * through this one reference.
     */
    public List<T> mData = new ArrayList<T>();
    public OnClickItemListener itemClickListener;

    public BaseListViewAdapter(Context context) {
        mContext = context;
        mInflate = LayoutInflater.from(context);
    }

    public void setOnClickItemListener(OnClickItemListener itemClickListener){
        this.itemClickListener = itemClickListener;
    }

    public interface OnClickItemListener{
        void onClickItem(int position);
    }

    @Override
    public void onClick(View v) {

    }

    /*追加内容到原适配器数据源*/
    public void addDatas(ArrayList<T> resList) {
        // Appends in the order of resList. A null list makes addAll throw, so nothing is added and
        // no refresh happens.
        mData.addAll(resList);
        notifyDataSetChanged();
    }

    /*添加内容到原适配器数据源指定位置*/
    public void addDatas(int position, ArrayList<T> resList) {
        // position must lie in 0..size. For example, with 3 items, position 3 appends and position
        // 4 throws IndexOutOfBoundsException.
        mData.addAll(position, resList);
        notifyDataSetChanged();
    }

    /*设置适配器数据源*/
    public void setDatas(List<T> resList) {
        if (null == resList) {
            // A null argument becomes an empty list, so getCount returns 0 rather than throwing.
            resList = new ArrayList<T>();
        }
        // The caller's list is kept by reference, not copied. Later add or remove calls on the
        // adapter change that same list.
        mData = resList;
        notifyDataSetChanged();
    }

    /*获取适配器数据源*/
    public List<T> getDatas() {
        return mData;
    }

    public T getData(int position) {
        return mData.get(position);
    }

    public void addData(T bean) {
        mData.add(bean);
        notifyDataSetChanged();
    }

    public void addData(int position, T bean) {
        mData.add(position, bean);
        notifyDataSetChanged();
    }

    public void removeAtData(int position) {
        // The int argument selects remove-by-index, not remove-by-value.
        mData.remove(position);
        notifyDataSetChanged();
    }

    public void removeDatas(List<T> beans) {
        // Removes every element equal to any bean in the list, duplicates included.
        mData.removeAll(beans);
        notifyDataSetChanged();
    }

    /**
     * 获取适配器数据源数量
     *
     */
    public int getDatasCount() {
        return mData.size();
    }

    @Override
    public int getCount() {
        return getDatasCount();
    }

    @Override
    public T getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(final int position) {
        // The row index is used as the ID, so IDs shift when items are inserted or removed before
        // a row.
        return position;
    }

    public abstract BaseHolder<T> onCreateViewHolder(Context context, ViewGroup viewGroup, T bean, int position);

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        T bean = mData.get(position);
        BaseHolder<T> viewHolder;
        if (convertView == null) {
            viewHolder = onCreateViewHolder(mContext, parent, bean, position);
            viewHolder.init();
        } else {
            // Recycled views carry their holder in the tag set by BaseHolder.init.
            viewHolder = (BaseHolder<T>) convertView.getTag();
        }
        if(itemClickListener!=null){
            // A new listener is attached on each call so that the captured position matches the
            // row this view now shows.
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemClickListener.onClickItem(position);
                }
            });
        }
        // Runs for new and reused holders alike, so onRefreshView always sees the current bean.
        viewHolder.bindView(bean, position);
        return viewHolder.getItemView();
    }
}
