/*
 * Shows a City list as a letter-grouped index. recordIndex scans the list once and maps each
 * first-name letter to the position where that letter first appears. getView shows the letter
 * header only on that position, and getFristNamePosition lets a side index jump to a letter.
 * recordIndex has to run after the list is filled or changed and before rows whose type is not 1
 * are drawn.
 */
package com.ixvitia.app.personalcenter.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaldavex.library.adapter.BaseAdapter;
import com.ixvitia.app.data.entity.City;
import com.ixvitia.schoolunionpurchase.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 城市列表Adapter
 */
public class SelectAllCityAdapter extends BaseAdapter<City> {

    /**
     * Maps a first-name letter to the list position of the first city that has it.
     */
    private Map<String, Integer> indexMap = new HashMap<String, Integer>();

    public SelectAllCityAdapter(Context context, List<City> list) {
        super(context, list);
    }

    /**
     * Only the first index for each letter is kept, so the list should already be grouped by first
     * name for one header to sit above the whole group; letters A, A, B give {A:0, B:2}.
     */
    public void recordIndex() {
        indexMap.clear();
        for (int i = 0; i < list.size(); i++) {
            City entity = list.get(i);
            if (!indexMap.containsKey(entity.getFirstName()))
                indexMap.put(entity.getFirstName(), i);
        }
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (null == convertView) {
            convertView = LayoutInflater.from(context).inflate(R.layout.select_allcity_adapter, null);
            ItemCache cache = new ItemCache();

            cache.tv_head = (TextView) convertView.findViewById(R.id.head);
            cache.tv_name = (TextView) convertView.findViewById(R.id.name);
            convertView.setTag(cache);
        }
        ItemCache cache = (ItemCache) convertView.getTag();

        City entity = list.get(position);
        cache.tv_name.setText(entity.getName());

        // type 1: entry without a letter header
        if(entity.getType() == 1){
            cache.tv_head.setVisibility(View.GONE);
        }else{
            // The lookup is unboxed to int, so a letter absent from the map, for example because
            // recordIndex has not run, throws NullPointerException.
            int index = indexMap.get(entity.getFirstName());
            // With {A:0, B:2}, position 2 shows the header B and position 3 hides it.
            if (index == position) {
                cache.tv_head.setVisibility(View.VISIBLE);
                cache.tv_head.setText(entity.getFirstName());
            } else {
                cache.tv_head.setVisibility(View.GONE);
            }
        }

        return convertView;
    }

    /**
     * Returns -1 for a letter that has no city, so callers should check the value before scrolling
     * to it.
     */
    public int getFristNamePosition(String letter) {
        if (indexMap.containsKey(letter))
            return indexMap.get(letter);
        else
            return -1;
    }

    private class ItemCache {
        public TextView tv_head;
        public TextView tv_name;
    }
}
