/*
 * Renders each Years entry as a listitem_simple row showing its year text. A recycled row keeps
 * its view, and only the text is replaced.
 */
package com.ixvitia.app.personalcenter.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaldavex.library.adapter.BaseAdapter;
import com.ixvitia.app.data.entity.Years;
import com.ixvitia.schoolunionpurchase.R;

import java.util.List;

/**
 * 入学年份Adapter
 */
public class SelectGradeAdapter extends BaseAdapter<Years> {

    public SelectGradeAdapter(Context context, List<Years> list) {
        super(context, list);
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (null == convertView) {
            // No parent is passed when inflating, hence the InflateParams suppression; the
            // AdapterView adds the returned row itself.
            convertView = LayoutInflater.from(context).inflate(R.layout.listitem_simple, null);
        }
        ((TextView) convertView.findViewById(R.id.text)).setText(list.get(position).getYear());
        return convertView;
    }
}
