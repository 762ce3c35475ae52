/*
 * Shows each BasicInfo of the list as one row holding its name field. getView inflates a row only
 * when none is recycled, keeps its TextView in the row's tag, and on every call reads the tag back
 * to set the text for that position.
 */
package com.ixvitia.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaldavex.library.adapter.BaseAdapter;
import com.ixvitia.app.model.BasicInfo;
import com.ixvitia.schoolunionpurchase.R;

import java.util.List;

public class SimpleListAdapter extends BaseAdapter<BasicInfo> {

    public SimpleListAdapter(Context context, List<BasicInfo> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemCache cache = null;
        if(convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.listitem_simple, null);
            cache = new ItemCache();
            cache.text = ((TextView) convertView.findViewById(R.id.text));
            convertView.setTag(cache);
        }
        // New and recycled rows are both filled through this tag. The cast assumes every
        // convertView was built here with an ItemCache.
        cache = (ItemCache) convertView.getTag();
        BasicInfo info = getItem(position);
        cache.text.setText(info.name);
        return convertView;
    }

    private class ItemCache {
        public TextView text;
    }
}
