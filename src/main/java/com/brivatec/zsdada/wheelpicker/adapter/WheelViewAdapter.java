package com.brivatec.zsdada.wheelpicker.adapter;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * 滑轮选择控件的数据
 */

public interface WheelViewAdapter {

    /**
     * 获取数据数目
     */
    int getItemsCount();

    /**
     * 获取数据
     *
     * @param index       数据位置
     * @param convertView item的view
     * @param parent      父类
     */
    View getItem(int index, View convertView, ViewGroup parent);

    /**
     * 获取空的item
     *
     * @param convertView item的view
     * @param parent      父类
     */
    View getEmptyItem(View convertView, ViewGroup parent);

    /**
     * 注册一个观察者
     */
    void registerDataSetObserver(DataSetObserver observer);

    /**
     * 取消注册观察者
     */
    void unregisterDataSetObserver(DataSetObserver observer);
}
