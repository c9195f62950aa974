/*
 * Gives a list row a holder that creates its view once and re-binds it to new data later.
 * BaseListViewAdapter builds each holder through onCreateViewHolder and calls init once. It then
 * calls bindView on every getView, so a subclass must handle onCreateView, initView and
 * onRefreshView in that order.
 */
package com.rennonix.gamesdk.core.adapter.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 *  功能：ListView ViewHolderBase 的基类
 */
public abstract class BaseHolder<T> {

    public LayoutInflater mInflate;
    public Context context;
    public ViewGroup parent;
    public BaseListViewAdapter<T> adapter;
    public T bean;
    public int position;
    public View itemView;

    /**
     * Stores the first bean and position. The view is not built here, so itemView stays null until
     * init runs.
     */
    public BaseHolder(Context context, ViewGroup parent, BaseListViewAdapter<T> adapter, T bean, int position) {
        this.context = context;
        this.parent = parent;
        this.adapter = adapter;
        this.bean = bean;
        this.position = position;
        mInflate = LayoutInflater.from(context);
    }

    /**
     * 初始化方法
     */
    public void init() {
        // The view is built from the bean and position given to the constructor. initView runs
        // after it, so it can look up child views before any refresh.
        itemView = onCreateView(mInflate, parent, bean, position);
        initView(itemView);
        // The holder is stored as the view's tag. When ListView hands this view back as
        // convertView, getView reads the holder from the tag; without this line, the cast there
        // would yield null.
        itemView.setTag(this);
    }

    /**
     * 刷新方法
     */
    public void bindView(T bean, int position) {
        // The fields are replaced before onRefreshView, so a subclass reading this.bean or
        // this.position sees the row being shown now, not the one the view first held.
        this.bean = bean;
        this.position = position;
        onRefreshView(bean, position);
    }

    /**
     * 创建View
     */
    public abstract View onCreateView(LayoutInflater inflater, ViewGroup parent, T bean, int position);

    /**
     * 初始化控件
     */
    public abstract void initView(View itemView);

    /**
     * 刷新显示
     */
    public abstract void onRefreshView(T bean, int position);

    /**
     * 获取界面布局View
     */
    public View getItemView() {
        return itemView;
    }

}
