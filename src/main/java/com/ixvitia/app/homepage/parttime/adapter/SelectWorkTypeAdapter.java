/*
 * Drop-down list adapter for work types whose rows each show one name, taken from either a
 * WorkType or a PartTimeType item. Recycled row views are reused, and every call rewrites their
 * text.
 */
package com.ixvitia.app.homepage.parttime.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaldavex.library.adapter.BaseAdapter;
import com.ixvitia.app.data.entity.WorkType;
import com.ixvitia.app.model.PartTimeType;
import com.ixvitia.schoolunionpurchase.R;

import java.util.List;

/**
 * 兼职类型下拉列表
 */
public class SelectWorkTypeAdapter<T> extends BaseAdapter<T> {

	public SelectWorkTypeAdapter(Context context, List<T> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// With a null parent, the layout_width and layout_height of the row root are dropped
			// and the list supplies default layout params.
			convertView = LayoutInflater.from(context).inflate(R.layout.listitem_simple, null);
		}
		// An item that is neither a WorkType nor a PartTimeType throws ClassCastException in the
		// cast below, and a null item takes the PartTimeType branch and throws
		// NullPointerException.
		Object item = getItem(position); // PartTimeType, or the old screens' WorkType
		((TextView) convertView.findViewById(R.id.text)).setText(item instanceof WorkType ? ((WorkType) item).getName() : ((PartTimeType) item).name);
		return convertView;
	}
}
