/*
 * Shows one level of a three-level practice type tree (group, class, job). The level passed at
 * construction picks both the row layout and the model type that items are cast to, so T must
 * match the level. setSelIndex marks one position as selected and redraws the list; getView
 * compares each position against it.
 */
package com.ixvitia.app.practice.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaldavex.library.adapter.BaseAdapter;
import com.ixvitia.app.model.AllResponse;
import com.ixvitia.schoolunionpurchase.R;

import java.util.List;

public class PracticeTypeAdapter<T> extends BaseAdapter<T> {

    /**
     * Must be 0, 1 or 2: it indexes layout_id, and any other value throws
     * ArrayIndexOutOfBoundsException when the first row is inflated.
     */
    private int level = 0;

    public PracticeTypeAdapter(Context context, List<T> list, int level) {
        super(context, list);
        this.level = level;
    }

    /**
     * -1 matches no position, so no row starts out selected.
     */
    private int selIndex = -1;

    public void setSelIndex(int index) {
        selIndex = index;
        notifyDataSetChanged();
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        
        final int[] layout_id = {R.layout.listitem_practice_type1, R.layout.listitem_practice_type2, R.layout.listitem_practice_type3};

        // The level never changes, so a recycled row always has this level's layout and a valid
        // ItemCache tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(layout_id[level], null);

            ItemCache cache = new ItemCache();
            cache.tv_text = (TextView) convertView.findViewById(R.id.text);
            convertView.setTag(cache);
        }

        ItemCache cache = (ItemCache) convertView.getTag();
        if (level == 0) {
            AllResponse.PracticeTypeResponse.GroupData data = (AllResponse.PracticeTypeResponse.GroupData) getItem(position);
            cache.tv_text.setText(data.group_name);
        } else if (1 == level) {
            AllResponse.PracticeTypeResponse.GroupData.ClassData data = (AllResponse.PracticeTypeResponse.GroupData.ClassData) getItem(position);
            cache.tv_text.setText(data.class_name);
            // Only the level 1 layout has a divider, and it follows the row's selected state.
            convertView.findViewById(R.id.divider).setSelected(selIndex == position);
        } else {
            AllResponse.PracticeTypeResponse.GroupData.ClassData.JobData data = (AllResponse.PracticeTypeResponse.GroupData.ClassData.JobData) getItem(position);
            cache.tv_text.setText(data.job_name);
        }
        // Selection is applied at every level, so only the row at selIndex is highlighted once
        // notifyDataSetChanged redraws.
        cache.tv_text.setSelected(selIndex == position);
        return convertView;
    }

    private class ItemCache {
        public TextView tv_text;
    }
}
