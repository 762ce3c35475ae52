/*
 * Drop-down list adapter whose rows each show one name, taken from either a Region or a BasicInfo
 * item. Recycled row views are reused, and every call rewrites their text.
 */
package com.ixvitia.app.homepage.parttime.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaldavex.library.adapter.BaseAdapter;
import com.ixvitia.app.data.entity.Region;
import com.ixvitia.app.model.BasicInfo;
import com.ixvitia.schoolunionpurchase.R;

import java.util.List;

/**
 * 地区、排序下拉列表（数据源用 setList 切换）
 */
public class SelectRegionAdapter<T> extends BaseAdapter<T> {

	public SelectRegionAdapter(Context context, List<T> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// With a null parent, the layout_width and layout_height of the row root are dropped
			// and the list supplies default layout params.
			convertView = LayoutInflater.from(context).inflate(R.layout.listitem_simple, null);
		}
		// An item that is neither a Region nor a BasicInfo throws ClassCastException in the cast
		// below, and a null item takes the BasicInfo branch and throws NullPointerException.
		Object item = getItem(position); // BasicInfo, or the old screens' Region
		((TextView) convertView.findViewById(R.id.text)).setText(item instanceof Region ? ((Region) item).getName() : ((BasicInfo) item).name);
		return convertView;
	}
}
