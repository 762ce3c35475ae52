/*
 * List adapter for the play type picker. Each row inflates select_play_type_adapter once, is
 * reused after that, and has the type's name written into its name view on every call.
 */
package com.ixvitia.app.homepage.wheretoplay.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaldavex.library.adapter.BaseAdapter;
import com.ixvitia.app.data.entity.PlayType;
import com.ixvitia.schoolunionpurchase.R;

import java.util.List;

/**
 * 去哪玩类型选择弹窗的列表，每行一个类型名
 */
public class SelectPlayTypeAdapter extends BaseAdapter<PlayType> {

	public SelectPlayTypeAdapter(Context context, List<PlayType> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// With a null parent, the layout params of the row root are dropped and the list
			// supplies default ones.
			convertView = LayoutInflater.from(context).inflate(R.layout.select_play_type_adapter, null);
		}
		((TextView) convertView.findViewById(R.id.name)).setText(list.get(position).getName());
		return convertView;
	}
}
