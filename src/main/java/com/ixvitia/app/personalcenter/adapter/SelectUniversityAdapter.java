/*
 * Renders each University as a listitem_simple row showing its name. It shares that layout with
 * SelectGradeAdapter, so both depend on the TextView with id text.
 */
package com.ixvitia.app.personalcenter.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaldavex.library.adapter.BaseAdapter;
import com.ixvitia.app.data.entity.University;
import com.ixvitia.schoolunionpurchase.R;

import java.util.List;

/**
 * 大学列表Adapter
 */
public class SelectUniversityAdapter extends BaseAdapter<University> {

    public SelectUniversityAdapter(Context context, List<University> list) {
        super(context, list);
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (null == convertView) {
            // Inflation happens only for a brand-new row. A recycled one keeps its view and just
            // gets this position's name.
            convertView = LayoutInflater.from(context).inflate(R.layout.listitem_simple, null);
        }
        ((TextView) convertView.findViewById(R.id.text)).setText(list.get(position).getName());
        return convertView;
    }
}
