package com.ixvitia.app.homepage.parttime.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaldavex.library.adapter.BaseAdapter;
import com.ixvitia.app.model.PartTimeType;
import com.ixvitia.schoolunionpurchase.R;

import java.util.List;

/**
 * 兼职类型下拉列表
 */
public class SelectWorkTypeAdapter extends BaseAdapter<PartTimeType> {

	public SelectWorkTypeAdapter(Context context, List<PartTimeType> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.listitem_simple, null);
		}
		((TextView) convertView.findViewById(R.id.text)).setText(getItem(position).name);
		return convertView;
	}
}
