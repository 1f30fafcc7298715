/*
 * Adapts a list of maps to an Android list view, showing each map as one text row. getCount and
 * getItem treat a null list as empty, and setData swaps in a new list and asks the view to
 * refresh. Each row is a bare TextView whose holder is kept in its tag, so recycled rows skip
 * creation.
 */
package com.prinono.desktopComputer.utils.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

/**
 * 数据适配器
 */
public class DataAdapter extends BaseAdapter {

    private Context mContext;
    private List<Map<String,Object>>mDatas;

    public DataAdapter(Context context, List<Map<String,Object>>datas){
        mContext = context;
        mDatas = datas;
    }


    @Override
    public int getCount() {
        return mDatas == null ? 0: mDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return mDatas == null ? null:mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A row is created only when the list view passes no recycled one; the holder stored in
        // the tag lets later calls reach the TextView again directly.
        if (convertView ==null){
            ViewHolder newHolder = new ViewHolder();
            newHolder.nameView = new TextView(mContext);
            convertView = newHolder.nameView;
            convertView.setTag(newHolder);
        }
        ViewHolder holder = (ViewHolder) convertView.getTag();
        // The whole map is shown through its toString, not a single entry.
        holder.nameView.setText(String.valueOf(mDatas.get(position)));

        return convertView;
    }

    public void setData(List<Map<String,Object>>datas){
        mDatas = datas;
        // Tells the attached list view to re-read the count and rebuild its rows.
        notifyDataSetChanged();
    }

    static class ViewHolder{
        public TextView nameView;
    }
}
