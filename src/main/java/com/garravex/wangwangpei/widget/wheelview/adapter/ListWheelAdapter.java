/*
 * Supplies a wheel with its item count and item text from a list the caller passes in, turning
 * each element into text by its runtime type.
 */
package com.garravex.wangwangpei.widget.wheelview.adapter;

import android.content.Context;

import com.garravex.wangwangpei.domain.Job;

import java.util.ArrayList;
import java.util.List;

/**
 * 数据源的适配器
 */

public class ListWheelAdapter<T> extends AbstractWheelTextAdapter {
    private List<T> list;

    public ListWheelAdapter(Context context, List<T> list) {
        super(context);
        
        this.list = new ArrayList<T>();
        this.list = list;
    }

    @Override
    public int getItemsCount() {
        return list.size();
    }

    @Override
    public CharSequence getItemText(int index) {
        CharSequence text = null;
        // An index outside 0..size-1 leaves the text null.
        if (index >= 0 && index < list.size()) {
            T item = list.get(index);
            // Text elements are shown as they are, Job elements show getJob(), and any other
            // element shows its toString().
            if (item instanceof CharSequence) {
                text = (CharSequence) item;
            }else if(item instanceof Job){
                text=((Job) item).getJob();
            }else{
                text=item.toString();
            }
        }
        return text;
    }
}
