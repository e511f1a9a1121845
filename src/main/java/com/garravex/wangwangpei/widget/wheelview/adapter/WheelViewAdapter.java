package com.garravex.wangwangpei.widget.wheelview.adapter;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * Supplies the wheel with its item count and item views, and notifies registered observers when
 * the data changes.
 */
public interface WheelViewAdapter {
	
    /**
     * 获取Item的条目
     * @return 条目的数量
     */
    int getItemsCount();


    /**
     * 返回Item的view
     *
     * @param index        条目的索引(0--要显示的条目的数量)
     * @param convertView  视图（如果有空的视图则获取，避免每次都重新创建）
     * @param parent       被被依附到父容器
     * @return view
     */
    View getItem(int index, View convertView, ViewGroup parent);


    /**
     * 返回一个空的item
     */
    View getEmptyItem(View convertView, ViewGroup parent);


    /**
     * 注册数据改变的观察者
     * @param observer
     */
    void registerDataSetObserver(DataSetObserver observer);


    /**
     * 取消注册数据改变的观察者
     */
    void unregisterDataSetObserver(DataSetObserver observer);
    
    
    void setTextGravity(int gravity);

    void setSelect(int position);
}
